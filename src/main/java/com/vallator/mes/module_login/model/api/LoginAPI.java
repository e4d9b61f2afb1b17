/*
 * One void login request taking an int login type and three Strings.
 */
package com.vallator.mes.module_login.model.api;

/**
 * 登陆
 */
public interface LoginAPI {
    void dologin(int loginNameType,String userName,String pwd,String verificationCode);
}
