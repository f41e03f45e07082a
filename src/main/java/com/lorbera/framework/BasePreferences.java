/*
 * Stores values in one private SharedPreferences file as JSON text, written and read with
 * ApiBase3's Gson. FrameworkLibManager.init must have run before any call, or getApplication
 * returns null.
 */
package com.lorbera.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储，对象按 Gson 序列化为字符串
 */
public class BasePreferences {

    private static final String PREFS_NAME = "lorbera_prefs";

    public static SharedPreferences getPrefs() {
        return FrameworkLibManager.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void submit(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static void set(String key, Object value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // A null value removes the key, so a later get returns null.
        if (value == null) {
            editor.remove(key);
        } else {
            // Every value is JSON-encoded, even a String: abc is kept with JSON quotes around it
            // and comes back unquoted through get(key, String.class).
            editor.putString(key, ApiBase3.gson.toJson(value));
        }
        submit(editor);
    }

    public static <T> T get(String key, Class<T> clazz) {
        String value = getPrefs().getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            return ApiBase3.gson.fromJson(value, clazz);
        } catch (Exception e) {
            // A stored value that no longer parses as clazz yields null instead of an exception.
            return null;
        }
    }
}
