/*
 * Marker event with no fields of its own beyond BaseEvent.
 */
package com.vallator.mes.middleware.model.event;

public class AppExitEvent extends BaseEvent {
}
