/*
 * Sums file lengths under both cache folders by walking them, then renders the total with binary
 * units.
 */
package com.vallator.mes.mbap.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Facts about the app on the phone.
 */
public class SystemUtil {

    /**
     * Size of the app's cache folders (internal and external), e.g. "1.25MB".
     */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir());
        size += folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    private static long folderSize(File file) {
        // A missing folder, such as a null external cache, counts 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null for a folder it cannot read, which then counts as empty.
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // E.g. 1,310,720 bytes: 1280 then 1.25 with unit 1, giving "1.25MB". Sizes from 1024 up
        // pass the loop at least once, so unit is never -1 here.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
