/*
 * Shows text toasts, either for the short system length or cut off after a chosen delay.
 */
package com.vallator.common.view.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the text for about the given milliseconds.
     */
    public static void show(Context context, String msg, int duration) {
        // The long toast is cancelled on the main looper after duration ms, so it cannot outlast
        // the long length.
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(toast::cancel, duration);
    }
}
