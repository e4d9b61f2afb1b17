package com.vallator.mes.module_login.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * Data of the account-lock alert; no field of it is read.
 */
public class LockEntity extends BaseEntity {
}
