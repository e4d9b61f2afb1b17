package com.vallator.mes.middleware.custview.listener;

import com.vallator.mes.middleware.model.bean.ListSelectEntity;

/**
 * Told which entry of a list sheet was applied; a subclass overrides what it needs.
 */
public class ListClickListener {

    /**
     * Does nothing by default, so a subclass overrides only what it uses.
     */
    public void onClick(ListSelectEntity entity) {
    }
}
