package com.vallator.mes.mbap.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON text to and from objects.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String gsonString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T gsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * A JSON object as a map of its top-level members; nested objects stay maps.
     */
    public static <T> Map<String, T> gsonToMaps(String json) {
        // T is erased here, so values come back as Gson reads them: numbers as Double, objects as
        // maps.
        return gson.fromJson(json, new TypeToken<Map<String, T>>() {
        }.getType());
    }
}
