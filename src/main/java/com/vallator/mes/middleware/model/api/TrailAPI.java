package com.vallator.mes.middleware.model.api;

import android.content.Context;
import android.location.Location;

import com.vallator.mes.middleware.model.bean.LocationEntity;

/**
 * Location trail: upload a point, and look up the address of a location.
 */
public interface TrailAPI {
    void submitTrail(LocationEntity entity);

    /**
     * Address lookup for the location; it needs a Context, unlike the upload.
     */
    void getCity(Context context, Location location);
}
