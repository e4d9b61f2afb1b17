package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * Envelope of the message detail and app-log answers: no code field.
 */
public class BAP5CommonEntity<T> extends BaseEntity {
    /**
     * There is no code field, so only success tells a failure apart.
     */
    public boolean success;
    public String msg;
    public T data;
}
