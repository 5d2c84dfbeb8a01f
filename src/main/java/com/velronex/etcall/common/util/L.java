/*
 * Forwards messages to android.util.Log at error, debug and info levels.
 */
package com.velronex.etcall.common.util;

import android.util.Log;

/**
 * Log wrapper; the one-argument forms log under the app's tag.
 */
public class L {

    private static final String TAG = "etcall";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
