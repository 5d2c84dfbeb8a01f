/*
 * Handles Baidu push callbacks. After a successful bind, onBind uploads the stored account and the
 * channel id through SubUeInfoBiz and registers with EventBus, so onEventMainThread receives the
 * UeInfoResponse; onUnbind unregisters. onMessage parses each pass-through JSON message and
 * unlocks the keyguard. It then opens MainActivity for message types 1 and 2, and for type 1 it
 * also posts an ongoing incoming-call notification built by notifyCall. Tag and notification
 * callbacks do nothing.
 */
package com.velronex.etcall.module.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.velronex.etcall.R;
import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.PushNotifcationMessage;
import com.velronex.etcall.beans.UeInfoResponse;
import com.velronex.etcall.beans.UserEquipmentInfo;
import com.velronex.etcall.common.business.BusinessInterface;
import com.velronex.etcall.common.business.imp.SubUeInfoBiz;
import com.velronex.etcall.common.factory.BusinessFactory;
import com.velronex.etcall.common.manager.ScreenManager;
import com.velronex.etcall.common.util.JsonUtils;
import com.velronex.etcall.common.util.L;
import com.velronex.etcall.common.util.SPTool;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 功能：接收百度推送消息onMessage函数的具体实现
 */
public class MyPushReceiver extends PushMessageReceiver {

    /**
     * Assigned in notifyCall each time a call notification is posted.
     */
    private NotificationManager notificationMgr;
    /**
     * Holds the account read from SPTool, not the push userId passed to onBind, which is only
     * logged. It is sent together with channel in submitUeInfo.
     */
    private String userId;
    /**
     * Channel id saved in onBind and paired with userId in the uploaded UserEquipmentInfo.
     */
    private String channel;

    /**
     * Used both as the PendingIntent request code and as the notification id, so each new
     * incoming-call notification replaces the one before it.
     */
    public final static int NOTIFICATION_INCOMING_CALL = 2;



    @Override

    public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
        Log.e("MyPushReceiver","onBind服务已绑定，i="+errorCode+"，  s="+appId+"，  s1="+userId+"，  s2="+channelId+"，  s3="+requestId);
        // An errorCode of 0 means the bind succeeded; any other value is only logged.
        if (errorCode == 0){
            this.userId  = SPTool.getString("account","0105550100");
            //绑定成功后向服务端发送userId得channleId,绑定用户信息
            L.e("MyPushReceiver","onBind服务已绑定， userid="+this.userId+" "+"i="+errorCode+"，  s="+appId+"，  s1="+userId+"，  s2="+channelId+"，  s3="+requestId);
            //提交终端绑定信息到服务端
            this.channel = channelId;
            // The upload and the EventBus registration happen only when both the account and the
            // channel id are non-empty.
            if (!"".equals(this.userId) && channelId != null && !"".equals(channelId)){
                L.e("开始提交终端绑定信息");
                submitUeInfo();
                L.e("结束提交终端绑定信息");
                // Registering this instance lets EventBus route a posted UeInfoResponse to
                // onEventMainThread below.
                EventBus.getDefault().register(this);

            }
        }else {
            L.e("百度推送绑定失败");
        }
    }

    //向服务器提交设备信息
    private void submitUeInfo(){
            UserEquipmentInfo userEquipmentInfo = new UserEquipmentInfo(userId,channel);
            // The business object must receive its parameters through setParameters before
            // doBusiness runs.
            BusinessInterface businessInterface = BusinessFactory.getInstance().getBusinessInstance(SubUeInfoBiz.class);
            businessInterface.setParameters(userEquipmentInfo);
            businessInterface.doBusiness();
    }

    /**
     * 提交设备信息成功后，返回的回调函数
     */
    public void onEventMainThread(UeInfoResponse uploadInfoResponse){
        // Under greenrobot EventBus naming, this runs on the main thread for each UeInfoResponse
        // posted while the instance is registered. It only logs the code and the message.
        Log.e(TAG,"设备信息提交成功，code="+uploadInfoResponse.getCode()+",  "+uploadInfoResponse.getMsg());
        Log.i("MyPushRecevier","设备信息提交成功，code="+uploadInfoResponse.getCode()+",  "+uploadInfoResponse.getMsg());

    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // Undoes the registration made in onBind.
        EventBus.getDefault().unregister(this);
        L.i("MyPushReceiver","onUnbind服务已解绑，i="+errorCode+"，  s="+requestId);


    }

    /**
     * Tag results are ignored; this method and the two tag callbacks below have empty bodies.
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {



    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {



    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {

    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        String messageString = "透传消息 onMessage=\"" + message
                + "\" customContentString=" + customContentString;
        L.e(messageString);
        Log.e(TAG,"透传信息=============== "+messageString);
        // A null or empty message skips parsing entirely and is only logged.
        if (message != null && !message.isEmpty()){
            PushNotifcationMessage pusMess = JsonUtils.fromJson(message,PushNotifcationMessage.class);
            //解锁屏幕
            ScreenManager.instance().unlockKeyguard();
            // Type 1 is an incoming call: open MainActivity, then post a notification showing the
            // caller. Type 2 only opens MainActivity. Any other type ends after the keyguard
            // unlock.
            if (pusMess.getCustom_content().getType() == 1){
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                notifyCall(pusMess.getCustom_content().getCaller());
            }else if (pusMess.getCustom_content().getType() == 2){
                Intent intent = new Intent(context,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }else {
            L.e("推送消息为空");
        }

    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {

    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {



    }

    private void notifyCall(String from){
        // 标识状态栏的通知的设置参数
        this.notificationMgr = (NotificationManager) EtApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // 获得系统当前时间
        SimpleDateFormat f = new SimpleDateFormat("HH:mm");
        // Formatted with "HH:mm", so a call at 2:05 pm shows 14:05 in the custom view.
        Date c = new Date(System.currentTimeMillis());

        Intent intent = new Intent(EtApplication.getInstance(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code, so
        // only the newest intent is live.
        PendingIntent contentIntent = PendingIntent.getActivity(EtApplication.getInstance(), NOTIFICATION_INCOMING_CALL, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notify = null;
        int currentSDKVersion = Build.VERSION.SDK_INT;
        NotificationCompat.Builder noticeBuilder = new NotificationCompat.Builder(EtApplication.getInstance());
        L.e("currentSDKVersion = " + currentSDKVersion);
        RemoteViews contentView = new RemoteViews(EtApplication.getInstance().getPackageName(),R.layout.notification_incomingcall);
        contentView.setTextViewText(R.id.tv_notification_incoming_num, from + "来电");
        contentView.setTextViewText(R.id.tv_notification_when,f.format(c));
        // setOngoing keeps the user from swiping the notification away, while setAutoCancel
        // removes it when tapped. The visible time comes from the custom view rather than from
        // setWhen.
        noticeBuilder.setOngoing(true).setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(contentIntent).setWhen(0)
                .setAutoCancel(true);
        // HONEYCOMB_MR2 is API level 13. Below it, the custom view is assigned to the built
        // Notification directly, with a title and text added as well; from 13 up, it goes through
        // setContent together with a full-screen intent.
        if (currentSDKVersion < Build.VERSION_CODES.HONEYCOMB_MR2) {
            noticeBuilder.setContentTitle("局话通").setContentText(from + "来电");
            notify = noticeBuilder.build();
            // 低版本直接替换通知视图
            notify.contentView = contentView;

        } else {
            // 指定个性化视图
            noticeBuilder.setContent(contentView).setFullScreenIntent(contentIntent,false);
            notify = noticeBuilder.build();
        }
        // 发动状态栏通知
        notificationMgr.notify(NOTIFICATION_INCOMING_CALL, notify);
    }
}
