package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * Envelope of most server answers. A new instance is a failure (success false) until the server
 * says otherwise; code carries the special answers (600 = code already sent, 601-604 on check-in).
 */
public class CommonBAPEntity<T> extends BaseEntity {
    public boolean success;
    public String msg;
    public T data;
    /**
     * A primitive, so it stays 0 when the answer carries no code.
     */
    public int code;
}
