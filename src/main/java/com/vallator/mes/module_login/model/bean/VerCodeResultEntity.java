/*
 * Serializable result holding one public mutable String, the passport id.
 */
package com.vallator.mes.module_login.model.bean;

import com.vallator.common.com_http.BaseEntity;

import java.io.Serializable;

public class VerCodeResultEntity extends BaseEntity implements Serializable {

    public String passportId;
}
