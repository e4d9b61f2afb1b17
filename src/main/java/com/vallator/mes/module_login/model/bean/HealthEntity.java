/*
 * Empty subclass of the base entity, adding no fields or methods.
 */
package com.vallator.mes.module_login.model.bean;

import com.vallator.common.com_http.BaseEntity;

public class HealthEntity extends BaseEntity {
}
