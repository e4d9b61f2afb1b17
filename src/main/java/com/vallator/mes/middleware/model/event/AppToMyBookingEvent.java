/*
 * Empty BaseEvent subclass; its type is the only information it carries.
 */
package com.vallator.mes.middleware.model.event;

public class AppToMyBookingEvent extends BaseEvent {
}
