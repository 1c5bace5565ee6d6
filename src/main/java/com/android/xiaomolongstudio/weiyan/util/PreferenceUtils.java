/*
 * Thin static wrappers over the app's default SharedPreferences for string and int values; each
 * call fetches the preferences again from the given context.
 */
package com.android.xiaomolongstudio.weiyan.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 描述:默认SharedPreferences的读写
 */
public class PreferenceUtils {

    public static String getPreferenceString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void setPreferenceString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static int getPreferenceInt(Context context, String key, int defaultValue) {
        // Reading a key that was stored as a string through this int getter throws
        // ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void setPreferenceInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
