package com.vallator.mes.module_login;

import android.content.Context;
import android.content.Intent;

import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.service.LocationService;

/**
 * One place for the app's location tracking, which runs in LocationService.
 */
public class LocationHelper {

    private static LocationHelper sInstance;

    private LocationHelper() {
    }

    /**
     * Synchronized so two threads asking at once still share one instance.
     */
    public static synchronized LocationHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LocationHelper();
        }
        return sInstance;
    }

    /**
     * Stops the location service if it runs; nothing happens when it does not.
     */
    public void stopLocation() {
        // Uses the application context, so any caller works. stopService on a service that is not
        // running just returns false.
        Context context = MyApplication.getAppContext();
        context.stopService(new Intent(context, LocationService.class));
    }
}
