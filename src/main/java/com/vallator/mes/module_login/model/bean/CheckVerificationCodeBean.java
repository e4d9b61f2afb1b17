/*
 * Carries the user name and the typed SMS code; it has setters and no getters, so callers only
 * fill it before handing it on.
 */
package com.vallator.mes.module_login.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * Request body of /baseuser/checkVerificationCode.
 */
public class CheckVerificationCodeBean extends BaseEntity {
    private String userName;
    private String verificationCode;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
