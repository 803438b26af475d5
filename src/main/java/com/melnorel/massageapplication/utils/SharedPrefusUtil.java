/*
 * Static helpers that read and write single typed values in a named private SharedPreferences
 * file, opening that file anew on each call. Writes use apply, so they update the in-memory copy
 * at once and reach disk asynchronously.
 */
package com.melnorel.massageapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类，文件名："APP"、"User"、"Work"
 */
public class SharedPrefusUtil {

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String file, String key, String defValue) {
        // Returns defValue when the key is absent; a key stored with another type makes getString
        // throw ClassCastException.
        return sp(context, file).getString(key, defValue);
    }

    public static int getValue(Context context, String file, String key, int defValue) {
        return sp(context, file).getInt(key, defValue);
    }

    public static boolean getValue(Context context, String file, String key, boolean defValue) {
        return sp(context, file).getBoolean(key, defValue);
    }

    public static void putValue(Context context, String file, String key, String value) {
        // apply returns before the disk write finishes, but a read right after still sees the new
        // value because the in-memory map is updated first.
        sp(context, file).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String file, String key, int value) {
        sp(context, file).edit().putInt(key, value).apply();
    }

    public static void putValue(Context context, String file, String key, long value) {
        sp(context, file).edit().putLong(key, value).apply();
    }

    public static void putValue(Context context, String file, String key, boolean value) {
        sp(context, file).edit().putBoolean(key, value).apply();
    }

    public static void clearData(Context context, String file) {
        // Removes every key of this one file only; the other named files are untouched.
        sp(context, file).edit().clear().apply();
    }
}
