package com.velronex.etcall.utils;

/**
 * The app's log: android.util.Log under the caller's tag.
 */
public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
