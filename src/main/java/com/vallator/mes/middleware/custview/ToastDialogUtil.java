package com.vallator.mes.middleware.custview;

import android.app.Activity;

/**
 * Dialog-style messages on a screen; made with the screen that shows them.
 */
public class ToastDialogUtil {

    /**
     * Holding the activity keeps it referenced for as long as this object lives.
     */
    private final Activity activity;

    public ToastDialogUtil(Activity activity) {
        this.activity = activity;
    }
}
