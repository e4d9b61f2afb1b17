package com.vallator.mes.middleware.model.bean;

/**
 * A visitor code was verified; url is the web route to open next.
 */
public class VerCodeSucEvent {
    public String url;

    public VerCodeSucEvent(String url) {
        this.url = url;
    }
}
