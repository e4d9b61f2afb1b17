package com.vallator.mes.module_login.model.api;

/**
 * 登陆成功后获取验证码
 */
public interface VeriCodeAfterLoginAPI {
    /**
     * Sends a password alongside the account.
     */
    void sendVerificationCodeAfterLogin(int loginType, String account,String password);
}
