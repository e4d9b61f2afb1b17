package com.vallator.mes.module_login.model.api;

/**
 * 查询设施信息，按设施校验验证码
 */
public interface FacInfoAPI {
    /**
     * Takes no arguments; the facility is not chosen here, and the result arrives as a
     * FacInfoEntity.
     */
    void getFacilityInfo();
    /**
     * Merchant id comes before code; both are Strings, so swapping them still compiles.
     */
    void verifyCodeByFac(String merchantId,String code);
}
