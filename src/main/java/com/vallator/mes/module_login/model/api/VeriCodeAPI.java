package com.vallator.mes.module_login.model.api;

/**
 * 获取验证码
 */
public interface VeriCodeAPI {
    /**
     * Login type is an int, while account and password are Strings.
     */
    void getCode(int loginType,String account,String password);
}
