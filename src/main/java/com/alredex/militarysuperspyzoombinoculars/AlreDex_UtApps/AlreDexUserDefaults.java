/*
 * Wraps one private SharedPreferences file named user_settings. Each getter returns the stored
 * value or the given default, and each setter writes a single key.
 */
package com.alredex.militarysuperspyzoombinoculars.AlreDex_UtApps;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, kept in the app's SharedPreferences.
 */
public class AlreDexUserDefaults {

    private static final String PREFS_NAME = "user_settings";

    private static SharedPreferences prefs(Context context) {
        // The file is looked up on every call; the platform returns the same instance for the same
        // name.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        // Reading a key that was stored with another type throws ClassCastException.
        return prefs(context).getFloat(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, but a read right after it already sees the new
        // value in memory.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
