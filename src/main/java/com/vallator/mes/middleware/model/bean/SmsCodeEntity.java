package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * Answer of a send-code call: the text telling where the code went (e.g. the masked mobile).
 */
public class SmsCodeEntity extends BaseEntity {
    public String mobileMsg;
}
