package com.vallator.mes.module_login.model.api;

/**
 * 登陆成功后获取验证码
 */
public interface VeriCodeAfterLoginAPI {
    /**
     * Sends a password alongside the mobile number.
     */
    void sendVerificationCodeAfterLogin(int verificationType, String mobile,String password);
}
