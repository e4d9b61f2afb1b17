package com.vallator.mes.module_login.model.api;

/**
 * 忘记密码
 */
public interface ForgotPwdAPI {
    /**
     * Password comes first and the verification code second; both are Strings, so the order
     * is not checked by the compiler.
     */
    void ForgotPwd(String password,String verificationCode);
}
