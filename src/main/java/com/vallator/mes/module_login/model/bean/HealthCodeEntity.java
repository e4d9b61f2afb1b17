/*
 * Holds a code String, an int colour, and a count that defaults to one.
 */
package com.vallator.mes.module_login.model.bean;

import com.vallator.common.com_http.BaseEntity;

public class HealthCodeEntity extends BaseEntity {
    public String codeInfo;
    public int healthCodeColor;

    public int residualTimes=1;
}
