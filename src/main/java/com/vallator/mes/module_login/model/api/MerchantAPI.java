/*
 * One void request taking a merchant id String and returning nothing.
 */
package com.vallator.mes.module_login.model.api;

/**
 * 检查商户信息
 */
public interface MerchantAPI {
    void checkMerchant(String merchantId);
}
