/*
 * Reports whether the device's active network is Wi-Fi, mobile data or neither, through one shared
 * instance.
 */
package com.velronex.etcall.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Type of the active network.
 */
public class NetUtil {

    private static final NetUtil instance = new NetUtil();

    public static NetUtil getInstance() {
        return instance;
    }

    /**
     * 1 Wi-Fi, 0 mobile data, -1 none or another type.
     */
    public int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as no network.
        if (ni == null || !ni.isConnected()) {
            return -1;
        }
        if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any other connected type, such as Ethernet or Bluetooth, also yields -1.
        return ni.getType() == ConnectivityManager.TYPE_MOBILE ? 0 : -1;
    }
}
