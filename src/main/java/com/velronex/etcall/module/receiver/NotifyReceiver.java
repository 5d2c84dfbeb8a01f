/*
 * Logs a "notification clicked" message for every broadcast it receives, and does nothing else.
 */
package com.velronex.etcall.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("NotifyReceiver ","点击通知了=================================== ");


    }
}
