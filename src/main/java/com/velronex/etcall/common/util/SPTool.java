/*
 * Wraps one private SharedPreferences file behind static typed getters and setters. The sp field
 * stays null until init runs, so every preference method depends on that call having happened
 * first. hasSdcard reads storage state and does not touch the preferences.
 */
package com.velronex.etcall.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * The app's one SharedPreferences file. init is called by BaseApplication before any other use.
 */
public class SPTool {

    private static final String SP_NAME = "etcall";
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        // commit writes to disk before returning, so the value is saved when the call comes back,
        // at the cost of blocking the calling thread.
        sp.edit().putString(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void saveInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public static void saveLong(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    /**
     * @return whether the value was written
     */
    public static boolean saveBoolean(String key, boolean value) {
        // Only saveBoolean passes on commit's result; the other save methods drop it.
        return sp.edit().putBoolean(key, value).commit();
    }

    public static void clear() {
        // Removes every key, the account and area code included, which CallSearchUtil and
        // PhotoUtil then read back as their empty defaults.
        sp.edit().clear().commit();
    }

    public static boolean hasSdcard() {
        // True only when external storage is mounted read-write; a read-only mount counts as
        // absent.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
