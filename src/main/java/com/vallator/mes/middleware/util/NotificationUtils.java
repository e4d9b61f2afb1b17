/*
 * Registers one app-wide notification channel as soon as it is constructed and hands out
 * notification builders bound to that channel. As a context wrapper, it takes system services and
 * the application context from the wrapped context. The notification manager is fetched once and
 * cached.
 */
package com.vallator.mes.middleware.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;

public class NotificationUtils extends ContextWrapper {
    public static final String ANDROID_CHANNEL_ID = "com.vallator.healthpassport";
    public static final String ANDROID_CHANNEL_NAME = "ANDROID CHANNEL";

    private NotificationManager mManager;

    public NotificationUtils(Context context){
        super(context);
        createChannels();
    }

    /**
     * Uses NotificationChannel, which exists from API 26, and the constructor calls this method
     * unconditionally.
     */
    public void createChannels(){

        //创建通道
        NotificationChannel channel = new NotificationChannel(ANDROID_CHANNEL_ID,
                ANDROID_CHANNEL_NAME,NotificationManager.IMPORTANCE_DEFAULT);

        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getManager().createNotificationChannel(channel);

    }

    private  NotificationManager getManager(){
        if(mManager == null){
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * Returns the builder unbuilt, so the caller sets any extra fields, builds it and posts it.
     */
    public Notification.Builder getAndroidChannelNotification(String title, String msg){
        return new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setAutoCancel(true);
    }
}
