/*
 * One public mutable name field, set through the single constructor.
 */
package com.vallator.mes.module_login.model.bean;

import com.vallator.common.com_http.BaseEntity;

public class CityEntity extends BaseEntity {
    public String name;

    public CityEntity(String name) {
        this.name = name;
    }
}
