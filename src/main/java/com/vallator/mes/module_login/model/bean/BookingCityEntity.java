/*
 * Holds one public mutable name field, set by its sole constructor; there is no no-argument
 * constructor.
 */
package com.vallator.mes.module_login.model.bean;

import com.vallator.common.com_http.BaseEntity;

public class BookingCityEntity extends BaseEntity {
    public String name;

    public BookingCityEntity(String name) {
        this.name = name;
    }
}
