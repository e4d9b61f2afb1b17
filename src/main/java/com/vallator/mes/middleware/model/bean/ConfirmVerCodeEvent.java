package com.vallator.mes.middleware.model.bean;

/**
 * A visitor code typed in a web page's dialog, to be verified by the operator's host screen.
 */
public class ConfirmVerCodeEvent {
    /**
     * The text as typed; verifying it is left to the host screen.
     */
    public String code;

    public ConfirmVerCodeEvent(String code) {
        this.code = code;
    }
}
