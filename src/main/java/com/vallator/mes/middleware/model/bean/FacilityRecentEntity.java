package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * A facility the user applied for lately. Image paths are relative to the host; createTime is
 * epoch milliseconds.
 */
public class FacilityRecentEntity extends BaseEntity {
    public String merchantId;
    public String merchantName;
    public String imageCompressUrl;
    public String imagePath;
    /**
     * Boxed, so it may be null; check before turning it into a date.
     */
    public Long createTime;
}
