package com.vallator.mes.middleware.model.event;

/**
 * Asks the open web screens to reload their page. Carries no data.
 */
public class RefreshEvent extends BaseEvent {
}
