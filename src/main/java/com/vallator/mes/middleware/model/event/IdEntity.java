/*
 * BaseEntity subclass that adds a single public string id field.
 */
package com.vallator.mes.middleware.model.event;

import com.vallator.common.com_http.BaseEntity;

public class IdEntity extends BaseEntity {
    public String id;

}
