/*
 * Empty BaseEvent subclass whose type alone is the signal it sends.
 */
package com.vallator.mes.middleware.model.event;

public class CountDownEvent extends BaseEvent {
}
