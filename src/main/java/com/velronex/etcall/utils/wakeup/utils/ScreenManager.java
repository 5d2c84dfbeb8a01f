/*
 * Lazily creates a single ScreenManager around the application context and hands it out from a
 * static field. The instance holds that context and nothing else.
 */
package com.velronex.etcall.utils.wakeup.utils;

import android.content.Context;

/**
 * One instance for the app, kept by MainActivity's keep-alive set-up.
 */
public class ScreenManager {

    private static ScreenManager mScreenManager;
    private Context mContext;

    private ScreenManager(Context context) {
        mContext = context;
    }

    public static ScreenManager getScreenManagerInstance(Context context) {
        if (mScreenManager == null) {
            mScreenManager = new ScreenManager(context.getApplicationContext());
        }
        return mScreenManager;
    }
}
