/*
 * Checks whether a runtime permission is granted, and sends the user to the app's system settings
 * page to grant it by hand.
 */
package com.velronex.etcall.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限
 */
public class PermissionManager {

    public static boolean hasPerssion(Context context, String permission) {
        // ContextCompat makes the check work on every API level; before runtime permissions
        // existed, a permission declared in the manifest comes back granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the app's page in the system settings, where the user grants permissions.
     */
    public static void gotoPermissionSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets the settings page start from a non-activity context such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
