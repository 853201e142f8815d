package com.quatavan.android.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Turns objects into JSON, and the server's data into the data classes, whose fields have no
 * setters.
 */
public class YWJson {
    /**
     * Gson instances are thread-safe, so this one is shared by all callers.
     */
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(JSONObject json, Class<T> type) {
        // Reparses the JSON text with Gson, which sets fields directly by reflection, so the data
        // classes need no setters.
        return gson.fromJson(json.toString(), type);
    }
}
