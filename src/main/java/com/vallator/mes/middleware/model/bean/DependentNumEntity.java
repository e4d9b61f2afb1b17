package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * Number of dependents the user may bring on a permit.
 */
public class DependentNumEntity extends BaseEntity {
    public int dependentNum;
}
