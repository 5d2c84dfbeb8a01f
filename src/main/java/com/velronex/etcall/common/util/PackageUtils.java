/*
 * Reads the app's own version name from the package manager and the device's Android id from
 * system settings.
 */
package com.velronex.etcall.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class PackageUtils {

    //版本名
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup throws NameNotFoundException, the caller gets an empty version string,
            // not an exception.
            return "";
        }
    }

    /**
     * 机器码: the device's Android id, sent with the phone-number binding check.
     */
    public static String getMochineCode(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
