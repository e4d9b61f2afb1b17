package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * Body of /app/errorLog: either a crash log or the JSON rows of the network log.
 */
public class AppLogEntity extends BaseEntity {
    /**
     * One field is set per upload: errorLog for a crash, appLog for the network rows.
     */
    public String errorLog;
    public String appLog;
}
