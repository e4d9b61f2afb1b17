/*
 * Serializable result wrapper holding a success flag, an error message and a nested user entity.
 */
package com.vallator.mes.module_login.model.bean;

import com.vallator.common.com_http.BaseEntity;

import java.io.Serializable;

public class LoginEntity extends BaseEntity implements Serializable {
    public UserEntity result;
    public String errMsg;
    public boolean success;
}
