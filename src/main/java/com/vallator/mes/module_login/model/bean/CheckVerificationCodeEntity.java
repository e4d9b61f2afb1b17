package com.vallator.mes.module_login.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * Answer of /baseuser/checkVerificationCode, without the CommonBAPEntity envelope.
 */
public class CheckVerificationCodeEntity extends BaseEntity {
    /**
     * Boxed, so a missing field stays null; callers test success with Boolean.TRUE.equals.
     */
    public Integer code;
    public Boolean success;
    public String msg;
}
