package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * One point of the user's trail. userId is the decimal account id.
 */
public class LocationEntity extends BaseEntity {
    public String userId;
    public double latitude;
    public double longitude;
    public long timeStamp;
}
