/*
 * Mutable carrier for two String fields, phone model and system type, read and written through
 * plain getters and setters; both stay null until set.
 */
package com.vallator.mes.module_login.model.bean;

import com.vallator.common.com_http.BaseEntity;

public class AppDownloadDTO extends BaseEntity {
    private String phoneModel;
    private String systemType;

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }
}
