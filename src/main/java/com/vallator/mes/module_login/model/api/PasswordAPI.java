package com.vallator.mes.module_login.model.api;

/**
 * 修改密码的接口
 */
public interface PasswordAPI {
    /**
     * Login type is an int code passed through as given.
     */
    void saveNewPwd(int loginType,String password,String verificationCode);

}
