/*
 * Contract taking configuration parameters and the Activity to act for.
 */
package com.vallator.common.view.base;

import android.app.Activity;

import java.util.Map;

public interface IProxy {

    void setConfig(Map<String, Object> params);

    void setProxy(Activity activity);
}
