/*
 * Wraps android.util.Log with a default tag and one global switch, showLog, that silences every
 * call.
 */
package com.vallator.common.view.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "common";

    /**
     * Public and mutable: setting it to false stops all output from these methods.
     */
    public static boolean showLog = true;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (showLog) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (showLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (showLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
