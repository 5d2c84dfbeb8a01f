/*
 * Runs one outgoing video call screen: it shows the dialing layout, switches to the in-call layout
 * when a state broadcast reports the call answered, and closes when the call goes idle.
 * stateReceiver turns call-state, record-changed and busy broadcasts into updates of the
 * CallRecordBean and into messages for CallStateHandler, which runs inCall, back or
 * refreshDuration on the main thread. A Timer posts a tick each second so the duration can be
 * shown and stored. Hang-up is requested by broadcasting CALLHANDUPED with the call id kept in
 * EtApplication.videoCallId, which this class sets and resets to -1. All setup in onCreate runs
 * only when the ISRESTART extra is false.
 */
package com.velronex.etcall.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.beans.CallRecordBean;
import com.velronex.etcall.common.util.L;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.StringUtil;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.module.db.CallRecordsDAO;
import com.velronex.etcall.module.fragment.CallInfoFragment;
import com.velronex.etcall.module.fragment.CallrRecords.CallRecordFragment;
import com.velronex.etcall.module.fragment.StaffFragment;
import com.velronex.etcall.module.fragment.addressbook.AddressBookFragment;
import com.velronex.etcall.service.SipService;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.videoengine.ViERenderer;

public class VideoCallActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "VideoCallActivity";

    /**
     * Built from the JSON in the CallRecordBean extra; each save sets it to null, so a later save
     * or setter call on the same activity does nothing.
     */
    private CallRecordBean callRecord;

    private LinearLayout ll_remote;
    private LinearLayout ll_local;
    private SurfaceView remoteView;
    private SurfaceView localView;

    // 布局文件
    private RelativeLayout calling;
    private RelativeLayout tonghuazhong;

    private ImageView iv_hands;
    private ImageView iv_hang_up;
    private ImageView iv_hang_ups;

    private TextView tv_desc;
    private Chronometer chTime;

    private PowerManager localPowerManager = null;
    private PowerManager.WakeLock call_come_lock = null;
    String number;
    String contactName;
    /**
     * SystemClock.elapsedRealtime() when status code 5 arrives; the duration ticks measure from
     * this value.
     */
    private long answerTime = 0;
    private CallStateHandler handler;
    /**
     * Simple class name of the screen that opened the call; back() maps it to the NAME result
     * extra, with CallRecordFragment as the default.
     */
    private String TAGG = null;
    /**
     * True from inCall() until back(); decides whether a busy broadcast ends the dialing attempt
     * or only marks isBusy.
     */
    private boolean isCommucating = false;
    private Timer mTimer;
    private TextView tvBusy;

    /**
     * Set by a busy broadcast during a call so that the next IDLE state is absorbed instead of
     * closing the screen.
     */
    private boolean isBusy = false;
    private VideoReceiver videoReceiver;
    private BroadcastReceiver stateReceiver;
    /**
     * When true, onCreate binds no views, registers no receivers and creates no handler, so the
     * other methods find their fields null.
     */
    private boolean isrestart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_call);
        Log.e(TAG, "onCreate ===============================");

        Intent intent = getIntent();
        number = intent.getStringExtra("fragment_params");
        contactName = intent.getStringExtra("contact_name");
        TAGG = intent.getStringExtra("object");

        try {
            isrestart = intent.getBooleanExtra("ISRESTART", false);
            Log.e(TAG, " isrestart   ============================ " + isrestart);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isrestart) {
            Log.e(TAG, " number --------- " + number + " contactName ===========   " + contactName + " TAGG " + TAGG);
            String recordBean = intent.getStringExtra("CallRecordBean");
            // Gson returns null for a null extra, and every later use of callRecord checks for
            // null.
            callRecord = new Gson().fromJson(recordBean, CallRecordBean.class);
            localPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            ll_remote = (LinearLayout) findViewById(R.id.ll_remote);
            ll_remote.setVisibility(View.INVISIBLE);

            ll_local = (LinearLayout) findViewById(R.id.ll_local);

            calling = (RelativeLayout) findViewById(R.id.calling);
            tonghuazhong = (RelativeLayout) findViewById(R.id.tonghuazhong);

            calling.setVisibility(View.VISIBLE);
            tonghuazhong.setVisibility(View.GONE);

            iv_hands = (ImageView) findViewById(R.id.iv_hands);

            iv_hang_up = (ImageView) findViewById(R.id.iv_hang_up);

            iv_hang_ups = (ImageView) findViewById(R.id.iv_hang_ups);

            tv_desc = (TextView) findViewById(R.id.tv_desc);

            chTime = (Chronometer) findViewById(R.id.ch_time);
            chTime.setVisibility(View.INVISIBLE);

            tvBusy = (TextView) findViewById(R.id.tvBusy);

            videoReceiver = new VideoReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.broadcast.video");
            // Any "com.broadcast.video" broadcast makes VideoReceiver bind both renderers to the
            // native video windows again.
            MainActivity.registerAppReceiver(this, videoReceiver, intentFilter);

            stateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    Log.e(TAG, "state $$$$$$$$$$$$$$$$$$$ &&&&&&&&&&&&&&&&&&&");
                    if (action.equals("com.velronex.etcall.actoin.CALL_STATE_CHANED")) { // 拨打的通知
                        String state = intent.getStringExtra("call_state");
                        int status = intent.getIntExtra("call_status_code", -1);
                        Log.e(TAG, "state $$$$$$$$$$$$$$$$$$$ " + state);
                        // The answer time is taken here, before the OFFHOOK branch below posts
                        // message 1 in the same onReceive, so the timer started by inCall()
                        // already has its base.
                        if (status == 5) {// 呼叫被接听，开始通话
                            answerTime = SystemClock.elapsedRealtime();
                            if (callRecord != null) {
                                callRecord.setCallResult(6);
                                callRecord.setAnswerTime(System.currentTimeMillis());
                            }
                        }
                        Log.e(TAG, " EtApplication.isCommingCall " + EtApplication.isCommingCall);
                        // Incoming calls are ignored here; only an outgoing call with state
                        // OFFHOOK records the call id and, for status code 5, switches the screen
                        // to the in-call layout.
                        if (state.equals("OFFHOOK") && EtApplication.isCommingCall == false) {
                            Log.e(TAG, "status  == OFFHOOK");
                            Log.e(TAG, "status  == OFFHOOK  isCommucating " + isCommucating);
                            // inCall() and the hang-up broadcasts read this id, so it must be
                            // stored before message 1 is posted.
                            EtApplication.videoCallId = intent.getIntExtra("call_id", -1);
                            Log.e(TAG, " EtApplication.videoCallId  " + EtApplication.videoCallId);

                            if (intent.getIntExtra("call_status_code", -1) == 5)// 通话过程中
                            {
                                if (callRecord != null) {
                                    callRecord.setAnswerTime(System.currentTimeMillis());
                                    callRecord.setCallResult(6);
                                }
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        } else if (state.equals("IDLE")) {
                            Log.e("VideoCallActivty", " isBusy =================  " + isBusy);
                            // An IDLE that follows a busy signal during a call only waits one
                            // second on the receiver's thread and clears the flag; the record
                            // stays unsaved and the screen stays open.
                            if (isBusy) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                isBusy = false;
                            } else {
                                // The normal end of a call: the record is saved with its end time,
                                // and back() releases the wake lock and closes the screen.
                                EtApplication.isCommingCall = false;
                                SPTool.saveInt("call_type", 3);
                                save_call_record();
                                back();
                            }
                        }
                    } else if (action.equals("com.velronex.etcall.action.RECORD_CHANGED")) { // 通话记录已更新
                        Log.e(TAG, "CallRecordBean ACTION_RECORD_CHANGED =======");
                        EtApplication.isCommingCall = false;
                        // Stopping the timer first keeps any further tick from reaching the
                        // handler after back() has run through message 2.
                        stopDurationTimer();
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        SPTool.saveInt("call_type", 3);
                    } else if (action.equals("com.broadcast.busy")) {

                        // A busy signal before the call is answered shows tvBusy for 4 seconds and
                        // then hangs up with result 2; during a call it only sets isBusy.
                        if (isCommucating == false) {
                            if (EtApplication.isCommingCall == false) {
                                tvBusy.setVisibility(View.VISIBLE);
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        tvBusy.setVisibility(View.GONE);
                                        hungUp();
                                    }
                                }, 4000);
                            }
                        } else {
                            isBusy = true;
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.velronex.etcall.actoin.CALL_STATE_CHANED");
            filter.addAction("com.velronex.etcall.action.RECORD_CHANGED");
            filter.addAction("com.broadcast.busy");
            // Registered on the application object, which is why onDestroy unregisters it from
            // EtApplication.getInstance() rather than from this activity.
            MainActivity.registerAppReceiver(EtApplication.getInstance(), stateReceiver, filter);
            // The handler is created after the receiver is registered; because a Handler built
            // without a Looper binds to the thread that creates it, its messages run on the main
            // thread that runs onCreate.
            handler = new CallStateHandler(this);

            Log.e(TAG, "注册完成==================  " + EtApplication.videoCallId);

            initListener();
            initData();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "onRestart  ================================= ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart ===============================");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Used when hanging up while dialing: it stores the record with the current end time but,
     * unlike save_call_record, sends no RECORD_CHANGED broadcast and leaves videoCallId as it is.
     */
    private void savaData() {
        if (callRecord != null) {
            callRecord.setEndTime(System.currentTimeMillis());
            Log.e(TAG, "保存数据库 " + new Gson().toJson(callRecord));
            CallRecordsDAO dao = new CallRecordsDAO(this);
            dao.saveCallRecord(callRecord);
            callRecord = null;
        }
    }

    /**
     * Both renderers must be in the layouts before SipService binds them; the local view is bound
     * with id -1 and the remote one with the current call id, which inCall() binds again once
     * OFFHOOK has stored the real id.
     */
    private void initData() {
        // 本地图像对象
        localView = ViERenderer.CreateLocalRenderer(this);
        // 远程图像对象
        remoteView = ViERenderer.CreateRenderer(this,true);

        LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll_remote.addView(remoteView, LP);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll_local.addView(localView, lp);

        SipService.setVideoWindow(-1, localView, true);

        SipService.setVideoWindow(EtApplication.videoCallId, remoteView, false);
    }

    protected void initListener() {
        iv_hands.setOnClickListener(this);
        iv_hang_up.setOnClickListener(this);
        iv_hang_ups.setOnClickListener(this);
        acquire_call_come_lock();
    }

    /**
     * Needs localPowerManager, which is set only in the non-restart path of onCreate; each call
     * creates a new lock object, so the previous one must be released first, as inCall() does.
     */
    public void acquire_call_come_lock() {
        call_come_lock = localPowerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "call_come");
        call_come_lock.acquire();
    }

    /**
     * Checking isHeld() makes a second release harmless, but call_come_lock must not be null,
     * which is why onDestroy checks it first.
     */
    public void release_call_come_lock() {
        if (call_come_lock.isHeld()) {
            call_come_lock.release();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_hands:
                // The selected state of the button records whether the speakerphone is on, and
                // back() reads it to switch the speaker off on leave.
                if (!iv_hands.isSelected()) {

                    UIUtils.setVideoSpeakerphoneOn(this, true);
                    iv_hands.setSelected(true);
                } else {

                    UIUtils.setVideoSpeakerphoneOn(this, false);
                    iv_hands.setSelected(false);
                }
                break;
            // In-call hang-up only asks for the call to end; the screen stays open until the IDLE
            // state broadcast saves the record and calls back().
            case R.id.iv_hang_up:// 通话中挂断
                Log.e(TAG, "通话中挂断  " + EtApplication.videoCallId);
                System.out.println("通话中挂断");
                EtApplication.isSelfHangup = true;
                setCallResult(6);
                setEndTime(System.currentTimeMillis());
                Intent it = new Intent("com.velronex.etcall.action.CALLHANDUPED");
                it.putExtra("call_id", EtApplication.videoCallId);
                sendBroadcast(it);

                break;
            // Hang-up while dialing closes at once: the record is marked with result 2 by hungUp()
            // and saved, then the screen finishes without waiting for a state broadcast.
            case R.id.iv_hang_ups:
                Log.e(TAG, "拨号中挂断");
                hungUp();
                savaData();

                back();

                break;
        }
    }

    /**
     * Marks the hang-up as local through isSelfHangup, which back() reads to choose the result
     * extra, and sends CALLHANDUPED with the current call id.
     */
    private void hungUp() {
        EtApplication.isSelfHangup = true;
        setCallResult(2);
        setEndTime(System.currentTimeMillis());
        Intent it = new Intent("com.velronex.etcall.action.CALLHANDUPED");
        it.putExtra("call_id", EtApplication.videoCallId);
        sendBroadcast(it);
    }

    /**
     * Shared exit path for the IDLE state, message 2 and the dialing hang-up: it resets call_type,
     * the timer, the wake lock and the static call flags, then sets RESULT_OK with a NAME extra
     * taken from TAGG and finishes.
     */
    private void back() {
        L.e("back()");
        SPTool.saveInt("call_type", 3);
        release_call_come_lock();
        stopDurationTimer();
        isCommucating = false;

        // Setting the id to -1 here keeps onDestroy from sending another hang-up broadcast for a
        // call that has already ended.
        EtApplication.videoCallId = -1;
        Log.e("VideoActivity", "TAGG %%%%%%%%%%%%%%%%%%" + TAGG);
        if (EtApplication.isSelfHangup) {
            Intent intent = new Intent();
            if (StringUtil.isEqual(TAGG, AddressBookFragment.class.getSimpleName())) {
                intent.putExtra("NAME", AddressBookFragment.class.getSimpleName());
            } else if (StringUtil.isEqual(TAGG, CallInfoFragment.class.getSimpleName())) {
                intent.putExtra("NAME", CallInfoFragment.class.getSimpleName());
            } else if (StringUtil.isEqual(TAGG, StaffFragment.class.getSimpleName())) {
                intent.putExtra("NAME", StaffFragment.class.getSimpleName());
            } else {
                intent.putExtra("NAME", CallRecordFragment.class.getSimpleName());
            }
            setResult(RESULT_OK, intent); // 最后更新列表
            finish();
        }
        EtApplication.isSelfHangup = false;
        EtApplication.isInCalling = false;
        Intent intent = new Intent();
        if (StringUtil.isEqual(TAGG, AddressBookFragment.class.getSimpleName())) {
            intent.putExtra("NAME", AddressBookFragment.class.getSimpleName());
        } else if (StringUtil.isEqual(TAGG, CallInfoFragment.class.getSimpleName())) {
            intent.putExtra("NAME", CallInfoFragment.class.getSimpleName());
        } else {
            intent.putExtra("NAME", CallRecordFragment.class.getSimpleName());
        }
        if (iv_hands.isSelected()) {
            UIUtils.setVideoSpeakerphoneOn(this, false);
            iv_hands.setSelected(false);
        }
        EtApplication.isCallVideo = false;
        setResult(RESULT_OK, intent); // 最后更新列表
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.e("CallVideo", " onDestroy  ====  ===");
        // A call id other than -1 means the activity is going away without back() or
        // save_call_record(), so the call is hung up here.
        if (EtApplication.videoCallId != -1) {
            Intent it = new Intent("com.velronex.etcall.action.CALLHANDUPED");
            it.putExtra("call_id", EtApplication.videoCallId);

            sendBroadcast(it);
            EtApplication.videoCallId = -1;
        }
        EtApplication.isCallVideo = false;
        stopDurationTimer();
        if (call_come_lock != null) {
            release_call_come_lock();
        }
        Log.e(TAG, " EtApplication.videoCallId " + EtApplication.videoCallId);
        if(stateReceiver!=null){
            try {
                // registered on the application context, so unregister there
                EtApplication.getInstance().unregisterReceiver(stateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
        
        // videoReceiver is null in the restart path, where nothing was registered.
        if(videoReceiver!=null){
            unregisterReceiver(videoReceiver);
        }
    }

    /**
     * These setters only change the in-memory record; nothing is stored until savaData() or
     * save_call_record().
     */
    private void setEndTime(long endTime) {
        Log.e(TAG, "设置结束时间  " + endTime);
        if (callRecord != null) {
            callRecord.setEndTime(endTime);
        }
    }

    private void setCallResult(int result) {
        Log.e(TAG, "设置呼叫结果  " + result);
        if (callRecord != null) {
            callRecord.setCallResult(result);
        }
    }

    /**
     * Keeps the activity in a WeakReference so queued messages do not keep a destroyed activity in
     * memory; what 1 enters the call, 2 leaves the screen, and 10 carries elapsed milliseconds in
     * arg1.
     */
    static class CallStateHandler extends Handler {
        WeakReference<VideoCallActivity> mActivity;

        CallStateHandler(VideoCallActivity activity) {
            mActivity = new WeakReference<VideoCallActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoCallActivity theActivity = mActivity.get();
            switch (msg.what) {
                case 1:
                    theActivity.inCall();
                    break;
                case 2:
                    theActivity.back();
                    break;
                case 10:
                    theActivity.refreshDuration(msg.arg1);
                    break;
            }
        }
    }

    /**
     * Binds the remote window to the call id set by the OFFHOOK branch, swaps the dialing layout
     * for the in-call layout and starts the one-second duration ticks.
     */
    private void inCall() {
        isCommucating = true;
        SipService.setVideoWindow(EtApplication.videoCallId, remoteView, false);
        SipService.setVideoWindow(-1, localView, true);
        release_call_come_lock();
        acquire_call_come_lock();
        tv_desc.setVisibility(View.INVISIBLE);
        ll_remote.setVisibility(View.VISIBLE);
        calling.setVisibility(View.GONE);
        tonghuazhong.setVisibility(View.VISIBLE);
        mTimer = new Timer();
        // The TimerTask runs on the Timer's own thread, so it only posts message 10 and the views
        // are updated on the main thread; first tick after 1000 ms, then every 1000 ms.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                // Example: answer at elapsedRealtime 50000 and a tick at 53400 give arg1 3400,
                // shown as 3 seconds; the int cast holds up to about 24 days of milliseconds.
                msg.arg1 = (int) (SystemClock.elapsedRealtime() - answerTime);
                handler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the call screen cannot be left with it; other keys return
        // false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    /**
     * The parameter hides the field of the same name and holds elapsed milliseconds; it is shown
     * in whole seconds, and the exact value is stored as the record's duration.
     */
    public void refreshDuration(int answerTime) {
        if (chTime != null) {
            chTime.setText(StringUtil.FormatSecond(answerTime / 1000));
            // The chronometer starts INVISIBLE and is shown only when the text matches one of the
            // first three second values, so it appears with the first tick after the answer.
            if (StringUtil.FormatSecond(answerTime / 1000).equals("00:00:00") || StringUtil.FormatSecond(answerTime / 1000).equals("00:00:01") || StringUtil.FormatSecond(answerTime / 1000).equals("00:00:02")) {
                chTime.setVisibility(View.VISIBLE);
            }
            if (callRecord != null) {
                callRecord.setDuration(answerTime);
            }
        }
    }

    private void stopDurationTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Resets the call id and, if a record is still held, stores it and broadcasts RECORD_CHANGED;
     * stateReceiver listens for that same action, so while it is registered the broadcast also
     * posts message 2.
     */
    public void save_call_record() {
        EtApplication.videoCallId = -1;
        if (callRecord != null) {
            callRecord.setEndTime(System.currentTimeMillis());
            Log.e(TAG, "保存数据库 " + new Gson().toJson(callRecord));
            CallRecordsDAO dao = new CallRecordsDAO(this);
            dao.saveCallRecord(callRecord);
            callRecord = null;
            Intent intent = new Intent("com.velronex.etcall.action.RECORD_CHANGED");
            sendBroadcast(intent);
        }
    }

    /**
     * Lets other code rebind both video windows to the native side with the current call id, for
     * example after the video surfaces have changed.
     */
    private class VideoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("VideoCall", "-------------------------");
            SipService.setVideoWindow(EtApplication.videoCallId, remoteView, false);
            SipService.setVideoWindow(-1, localView, true);
        }
    }

}
