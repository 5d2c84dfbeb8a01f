/*
 * Android service that records whether it has been started, publishes its created instance through
 * a static field, and posts or cancels an incoming-call notification. onCreate sets the instance
 * that getInstance returns, and onStartCommand sets isRunning. onDestroy and stopPushService clear
 * isRunning. pushNotification saves the caller under COMMING_CALLER and posts notification 10,
 * which clearNotice cancels by the same id. stopPushService clears that notice, stops the push
 * library's work and stops the service. Binding gives no IBinder, since onBind returns null.
 */
package com.velronex.etcall.common.xmpp;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.android.pushservice.PushManager;
import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.common.util.L;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.constants.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PushService extends Service {
    private static final String TAG = "PushService";
    /**
     * Assigned in onCreate and not reset by onDestroy, so getInstance returns null only before the
     * first creation.
     */
    private static PushService instance;
    /**
     * True from the first onStartCommand until onDestroy or stopPushService runs.
     */
    public boolean isRunning = false;
    /**
     * Assigned only inside pushNotification, so it is null until a notice has been posted, which
     * is why clearNotice checks it.
     */
    NotificationManager notificationMgr;
    /**
     * A single fixed id, so a new incoming-call notice replaces the previous one, and cancelling
     * this id removes it.
     */
    private static final int PUSHNOTICE_INCOMING_CALL= 10;
    public PushService() {
    }

    @Override
    public void onCreate() {
        L.i(TAG,"onCreate");
        instance = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    public static PushService getInstance() {
        return instance;
    }
    @Override
    public int onStartCommand(Intent intent,int flags,int startId) {
        isRunning = true;
        Log.e(TAG, "onStartCommand,startId=" + startId + ",  intent=null:" + (intent==null));
        L.e("线程中启动百度推送");
        // The returned start mode comes from the base Service implementation.
        return super.onStartCommand(intent,1,startId);
    }

    /**
     * 来电提醒 --消息推送
     */
    private void pushNotification(String from, String message){
        L.i(TAG,"pushNotification");
        // The caller is stored before any notification work, so it is saved even if building or
        // posting the notice later throws.
        SPTool.saveString(Constants.COMMING_CALLER, from);
        // 1. 获取一个Notification构造器
        SimpleDateFormat   formatter   =   new SimpleDateFormat   ("HH:mm");
        Date curDate =  new Date(System.currentTimeMillis());
        // Kept in the field so that clearNotice can later cancel the notice through the same
        // manager.
        notificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.notification_incomingcall);
        contentView.setImageViewResource(R.id.iv_notification_incoming_photo, R.mipmap.ic_launcher);
        // The caller text is followed by 来电, so a caller 1001 shows as 1001来电.
        contentView.setTextViewText(R.id.tv_notification_incoming_num,from+"来电");
        // HH:mm is a 24-hour pattern, so a call at 2:05 pm shows 14:05.
        contentView.setTextViewText(R.id.tv_notification_when,formatter.format(curDate));
        Intent intent =new Intent(this,MainActivity.class);
        // The activity is started from a service's PendingIntent, outside any activity task, so it
        // asks for a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With FLAG_ONE_SHOT the PendingIntent can be sent only once, and the full-screen and tap
        // actions share that one instance.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,1,intent, PendingIntent.FLAG_ONE_SHOT);

        // 2. 配置Notification对象
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setContent(contentView)
                        .setContentTitle(message)
                        .setContentText(from+"来电")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setFullScreenIntent(pendingIntent, false)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
        // The full-screen intent is set with highPriority false, and auto-cancel removes the
        // notice once it is tapped.
        Notification notification = mBuilder.build();

        // 3. 绑定发送Notification通知
        notificationMgr.notify(PUSHNOTICE_INCOMING_CALL, notification);
    }
    /**
     * 判断程序进程是否在运行
     * @param context
     * @return
     */

    public  boolean isRun(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // The match is exact, so a process whose name adds a suffix to the package, such as
        // package:remote, does not count.
        for ( ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals( context.getPackageName())) {
                L.i(TAG,"isRun:processName="+appProcess.processName+",context.getPackageName()："+context.getPackageName());
                return true;
            }
        }
        return false ;
    }
    public void clearNotice() {
        if (notificationMgr != null) {
            notificationMgr.cancel(PUSHNOTICE_INCOMING_CALL);
        }
    }
    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }
    public void stopPushService() {
        // The guard tests the static instance, so before any onCreate the call does nothing.
        if (instance != null) {
            clearNotice();
            // Stops the push library's work through the application context before the service
            // stops itself.
            PushManager.stopWork(getApplicationContext());
            stopSelf();
            // stopSelf only requests the stop and onDestroy runs later, so the flag is cleared
            // here at once.
            isRunning = false;
            L.i(TAG,"PushService已停止");
        }
    }
}
