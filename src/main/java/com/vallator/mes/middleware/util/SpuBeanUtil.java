package com.vallator.mes.middleware.util;

import android.content.Context;

import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.mes.mbap.utils.GsonUtil;

/**
 * Caches a bean as JSON text in the preferences, where SharedPreferencesUtils.getCacheParam
 * reads it back for the next start.
 */
public class SpuBeanUtil {

    public static void saveBcData(Context context, String key, Object bean) {
        // Stored under the given key. Saving again overwrites the previous JSON.
        SharedPreferencesUtils.setParam(context, key, GsonUtil.gsonString(bean));
    }
}
