package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * One row of the bottom pick list: the key handed back and the name shown.
 */
public class ListSelectEntity extends BaseEntity {
    public String key;
    public String name;

    public ListSelectEntity(String key, String name) {
        this.key = key;
        this.name = name;
    }

    /**
     * The row as JSON ({"key":..,"name":..}), as web pages receive a pick.
     */
    public String getJStr() {
        // Whatever BaseEntity.toString yields; the JSON shape above depends on it.
        return toString();
    }
}
