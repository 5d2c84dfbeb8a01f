// Stand-in for the Baidu push SDK's PushManager, which no registry serves. The app never starts
// push work (it calls no startWork), and no push server is rebuilt, so stopWork has nothing to stop.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void stopWork(Context context) {
    }
}
