package com.vallator.mes.module_login.model.api;

/**
 * 获取验证码
 */
public interface VeriCodeAPI {
    /**
     * Type is an int, while receiver type is a String.
     */
    void getCode(int type,String receiverType,String receiver);
}
