package com.vallator.mes.module_login.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * Answer of the download and open counters (/app/download/count, /app/active/count), without the
 * CommonBAPEntity envelope.
 */
public class FristDownEntity extends BaseEntity {
    /**
     * Boxed: a missing success stays null and counts as failure in the presenters.
     */
    public Integer code;
    public Boolean success;
    public String msg;
}
