/*
 * Carries the single string aliveWebUrl, given at construction and publicly writable.
 */
package com.vallator.mes.middleware.model.event;

public class WebExitEvent {
    public String aliveWebUrl;

    public WebExitEvent(String aliveWebUrl) {
        this.aliveWebUrl = aliveWebUrl;
    }
}
