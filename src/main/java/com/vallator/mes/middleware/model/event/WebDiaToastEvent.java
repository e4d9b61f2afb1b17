/*
 * Carries one message string, set by the constructor and publicly writable.
 */
package com.vallator.mes.middleware.model.event;

public class WebDiaToastEvent {
    public String msg;

    public WebDiaToastEvent(String msg) {
        this.msg = msg;
    }
}
