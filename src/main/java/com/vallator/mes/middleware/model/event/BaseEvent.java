package com.vallator.mes.middleware.model.event;

/**
 * Common base of the app's EventBus events that carry no data.
 */
public class BaseEvent {
}
