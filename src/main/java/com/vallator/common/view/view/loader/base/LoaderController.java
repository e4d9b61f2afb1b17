package com.vallator.common.view.view.loader.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shows and closes the loader of a screen; a screen may put its own loader in place of the default.
 */
public class LoaderController {

    /**
     * Main looper, so the delayed close and the listener run on the UI thread from whichever
     * thread the call comes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BaseLoader loader;

    public LoaderController(Context context, View rootView) {
        loader = new BaseLoader(context, rootView);
    }

    public void setCustomLoader(BaseLoader loader) {
        this.loader = loader;
    }

    public void showLoader(String msg) {
        loader.showLoader(msg);
    }

    public void closeLoader() {
        loader.closeLoader();
    }

    public void showMsgAndclose(String msg, boolean success, int delayMillis) {
        showMsgAndclose(msg, success, delayMillis, null);
    }

    /**
     * Shows the result text, closes the loader after the delay, then runs the listener.
     */
    public void showMsgAndclose(String msg, boolean success, int delayMillis, OnLoaderFinishListener listener) {
        // The loader is captured now, so a custom loader set during the delay does not get the
        // close meant for this one.
        BaseLoader shown = loader;
        shown.showResultMsg(msg, success);
        handler.postDelayed(() -> {
            shown.closeLoader();
            if (listener != null) {
                listener.onLoaderFinish();
            }
        }, delayMillis);
    }
}
