/*
 * Builds one notification for an activity in the constructor and lets callers post, cancel or
 * fetch it. On Android 8 and later it first registers a low-importance channel under the given id,
 * which the builder then targets. Tapping the notification relaunches the activity's own class as
 * a launcher entry. Posting and cancelling share the fixed NOTIFICATION_ID, so a second show
 * replaces the first.
 */
package com.vallator.mes.middleware.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 通知申明
 */
public class NotificationUtil {
    public static final int NOTIFICATION_ID = 1;
    private Activity ctx = null;
    private NotificationManager notificationManager = null;
    private Notification notification = null;
    private PendingIntent pendingIntent = null;

    public NotificationUtil(Activity a, int icon, String title, String text, String channel_id, String channel_name) {
        ctx = a;

        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建NotificationChannel
            //id,name 由于API 26 开始要求通知均要对应一个通知渠道，因此使用notification时，需要加上一个渠道ID
            NotificationChannel channel = new NotificationChannel(channel_id, channel_name, NotificationManager.IMPORTANCE_LOW);
            channel.canBypassDnd();
            // The channel may bypass Do Not Disturb and is hidden on the lock screen.
            channel.setBypassDnd(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.canShowBadge();
            channel.getGroup();

            notificationManager.createNotificationChannel(channel);
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, channel_id)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(icon)
                //点击通知后自动清除
                .setAutoCancel(true)
                //true 时无法用手直接抹掉
                .setOngoing(true);

        Intent gotoIntent = new Intent(ctx, ctx.getClass());
        gotoIntent.setAction(Intent.ACTION_MAIN);
        gotoIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // FLAG_UPDATE_CURRENT with request code 0 makes a later instance overwrite the extras of
        // an existing matching PendingIntent rather than keep the old ones.
        pendingIntent = PendingIntent.getActivity(ctx, 0, gotoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        notification = builder.build();
    }

    public Notification getNotification() {
        return notification;
    }

    public void showNotification() {
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    public void cancelNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }


}
