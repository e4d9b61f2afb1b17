package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * Latest published build of the app.
 */
public class BuildVersionEntity extends BaseEntity {
    public String appVersion;
    public String downloadUrl;
}
