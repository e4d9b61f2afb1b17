package com.vallator.mes.mbap.utils.cache;

import android.content.Context;

/**
 * Holds the context whose storage the module's cache uses; set when the module runs inside
 * another host app.
 */
public class CacheUtil {

    private static Context context;

    public static void init(Context context) {
        // Kept for the life of the process; a later call replaces it.
        CacheUtil.context = context;
    }
}
