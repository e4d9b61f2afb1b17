/*
 * Sets a static handle to itself in onCreate, so getAppContext is null before that. It tracks the
 * activity in front through its own lifecycle callbacks: the field is set on resume and cleared
 * only when that same activity is destroyed.
 */
package com.vallator.common.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Application base: keeps a static reference to itself and follows the activity in front.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {

    public static float fontSizeScale;

    private static App instance;

    private Activity curActivity;

    public static App getAppContext() {
        return instance;
    }

    public Activity getCurActivity() {
        return curActivity;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        curActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // If A resumes, then B resumes, and then A is destroyed, the field stays B.
        if (curActivity == activity) {
            curActivity = null;
        }
    }
}
