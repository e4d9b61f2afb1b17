package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * Data of the password calls; no field of it is read.
 */
public class ResultEntity extends BaseEntity {
}
