/*
 * Stores and reads single values in one private preferences file, choosing the typed getter or
 * putter from the runtime class of the default or value passed. Any type other than Integer,
 * Boolean, Float or Long is treated as text. setParam writes asynchronously with apply, and
 * setParamByCommit writes synchronously with commit.
 */
package com.vallator.common.view.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes preferences by the type of the value given.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getParam(Context context, String key, T defaultObject) {
        SharedPreferences sp = prefs(context);
        Object value;
        // The default's type picks the getter, so a default of 0 reads an int and 0L reads a long;
        // if that differs from the stored type, SharedPreferences throws ClassCastException.
        if (defaultObject instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            value = sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            value = sp.getLong(key, (Long) defaultObject);
        } else {
            // A null default lands here and reads the key as a string.
            value = sp.getString(key, (String) defaultObject);
        }
        return (T) value;
    }

    /**
     * Reads a value saved as JSON text for a cached list.
     */
    public static Object getCacheParam(Context context, String key, Object defaultObject) {
        return getParam(context, key, defaultObject);
    }

    public static void setParam(Context context, String key, Object object) {
        edit(context, key, object).apply();
    }

    /**
     * Writes at once, for callers that may not live until an asynchronous write ends.
     */
    public static void setParamByCommit(Context context, String key, Object object) {
        edit(context, key, object).commit();
    }

    private static SharedPreferences.Editor edit(Context context, String key, Object object) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Other objects are stored through toString(); a null value stores a null string,
            // which SharedPreferences treats as removing the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        return editor;
    }
}
