package com.velronex.etcall.utils.wakeup.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.velronex.etcall.activity.MainActivity;

/**
 * 守护服务: runs sticky, so the system starts it again after killing the process. While it runs it
 * answers MainActivity's com.etcall.restart (sent on every resume) with com.etcall.daemonservice,
 * on which MainActivity starts it again.
 */
public class DaemonService extends Service {

    private BroadcastReceiver restartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendBroadcast(new Intent("com.etcall.daemonservice"));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        MainActivity.registerAppReceiver(this, restartReceiver, new IntentFilter("com.etcall.restart"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(restartReceiver);
        super.onDestroy();
    }
}
