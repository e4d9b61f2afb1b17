/*
 * A started service that enters or leaves the foreground according to the action of each intent it
 * receives. The start action shows the Notification passed in the "notification" extra as
 * foreground notification 1, the stop action removes it and ends the service, and a restart with
 * no intent ends it at once.
 */
package com.vallator.mes.middleware.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LocationService extends Service {

    public static String STARTFOREGROUND_ACTION = "STARTFOREGROUND_ACTION";
    public static String STOPFOREGROUND_ACTION = "STOPFOREGROUND_ACTION";


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
            return START_STICKY;
        }
        if (intent.getAction().equals(STARTFOREGROUND_ACTION)) {
            Notification notification = intent.getParcelableExtra("notification");
            startConnet();
            startForeground(1, notification);
        } else if (intent.getAction().equals(STOPFOREGROUND_ACTION)) {
            stopConnect();
            // Passing true also removes the notification that startForeground put up.
            stopForeground(true);
            stopSelf();
        }
        return START_STICKY;
    }

    private void startConnet() {
    }

    private void stopConnect() {

    }


}
