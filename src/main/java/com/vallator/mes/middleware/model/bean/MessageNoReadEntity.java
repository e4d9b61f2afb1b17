package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * Whether the user has unread messages; also posted on the EventBus for the tab badge.
 */
public class MessageNoReadEntity extends BaseEntity {
    /**
     * Defaults to false until set.
     */
    public boolean hasNoRead;
}
