/*
 * Three void requests; only the merchant list takes an int page argument.
 */
package com.vallator.mes.module_login.model.api;

/**
 * 首页获取门店信息
 */
public interface HomeFacilityAPI {
    void getUserRecents();
    void getMerchantList(int page);
    void getMerchantCategory();
}
