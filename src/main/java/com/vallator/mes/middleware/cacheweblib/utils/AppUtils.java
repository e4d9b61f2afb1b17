package com.vallator.mes.middleware.cacheweblib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * @return the installed app's version name, or "" if it cannot be read
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName is returned as "", the same as a failed lookup.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
