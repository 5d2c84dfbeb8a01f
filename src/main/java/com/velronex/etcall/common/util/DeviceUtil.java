/*
 * Holds one eagerly created instance; getUniqueId returns the device id reported by the
 * TelephonyManager fetched from the main activity.
 */
package com.velronex.etcall.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.velronex.etcall.activity.MainActivity;

public class DeviceUtil {

    private static final DeviceUtil instance = new DeviceUtil();

    public static DeviceUtil getInstance(){

        return instance;

    }


    public String getUniqueId(Context context) {

        TelephonyManager tm = (TelephonyManager) MainActivity.getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        return tm.getDeviceId();
    }
}
