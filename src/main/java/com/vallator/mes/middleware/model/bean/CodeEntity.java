package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * Content of the user's QR code, read from the account's JSON; its JSON is the QR payload.
 * healthCode: 0 green, 1 yellow, 2 red, other gray.
 */
public class CodeEntity extends BaseEntity {
    /**
     * Any value but 0, 1 or 2, e.g. -1 or 3, means gray.
     */
    public int healthCode;
    public String staffName;
}
