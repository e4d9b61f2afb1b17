package com.vallator.mes.middleware.model.bean;

/**
 * A web page asked for the visitor-code dialog. Carries no data.
 */
public class OpenVerCodeEvent {
}
