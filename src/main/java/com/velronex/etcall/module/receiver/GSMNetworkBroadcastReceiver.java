/*
 * On every broadcast it receives, asks ConnectivityManager for the active network; it starts
 * nothing and stores nothing.
 */
package com.velronex.etcall.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class GSMNetworkBroadcastReceiver extends BroadcastReceiver{


    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager con = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        con.getActiveNetworkInfo();

    }
}
