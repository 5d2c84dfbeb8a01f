/*
 * Runs the incoming video call screen: it hides the app's title bar, navigation and keypad, puts
 * the local camera view and the remote call's view on screen, and lets the user answer or decline.
 * Answering and declining are sent as broadcasts, and call progress comes back through a receiver
 * that records when the call was answered and stops the duration timer once the record changes. A
 * one-second Timer posts the elapsed call time to a Handler that holds the fragment through a
 * WeakReference. When the user declines, back() releases the screen locks and, based on the
 * "object" argument saved in TAG, returns to the address book, the call info page or the call
 * record list. The SurfaceHolder callbacks open camera 0 with preview settings and release it when
 * the surface goes away.
 */
package com.velronex.etcall.module.fragment.CallrRecords;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.CallRecordBean;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.L;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.StringUtil;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.module.fragment.CallInfoFragment;
import com.velronex.etcall.module.fragment.addressbook.AddressBookFragment;
import com.velronex.etcall.service.SipService;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.videoengine.ViERenderer;

/**
 * 视频来电页面
 */

public class ReciveCallVideoFragment extends BaseFragment implements View.OnClickListener, SurfaceHolder.Callback {
    private ImageView iv_hands;
    private ImageView iv_hang_up1;
    private Camera camera;
    private BroadcastReceiver stateReceiver;
    /**
     * Stays -1 until surfaceChanged sets it to 0.
     */
    private int cameraId = -1;
    /**
     * Elapsed-realtime milliseconds when the call reached status 5; until then it stays 0, and the
     * timer's elapsed value counts from device boot.
     */
    private long answerTime = 0;
    private Timer mTimer;
    private CallStateHandler handler;
    private ImageView video_answer;
    private LinearLayout ll_local;
    SurfaceView remoteView;
    SurfaceView localView;
    /**
     * Every use is null-checked, so when it is unset the result and time updates are skipped.
     */
    private CallRecordBean callRecord;
    /**
     * Simple name of the fragment that opened this page, read from the "object" argument; back()
     * uses it to choose where to return.
     */
    private String TAG;

    /**
     * Holds the fragment only weakly, so messages still in the queue do not keep a closed page in
     * memory; get() returns null once the fragment has been collected.
     */
    static class CallStateHandler extends Handler {
        WeakReference<ReciveCallVideoFragment> fragment;

        CallStateHandler(ReciveCallVideoFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final ReciveCallVideoFragment fragment = this.fragment.get();
            switch (msg.what) {


            }

        }
    }

    @Override
    protected void initTitle() {

        isShowNavigation(false);
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        MainActivity.getActivity().isShowKeyLayout(View.GONE);
        new TitleManageUitl(MainActivity.getActivity(), View.GONE);

        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.velronex.etcall.actoin.CALL_STATE_CHANED")) {
                    Log.e("CallPageFragment", "ACTION_CALL_STATE_CHANED =======+++=  ");
                    String state = intent.getStringExtra("call_state");
                    int status = intent.getIntExtra("call_status_code", -1);
                    // Status 5 is handled as the confirmed, answered call: it starts the duration
                    // clock and marks the record with result 6 and the wall-clock answer time.
                    if (status == 5) {
                        Log.e("CallPagerFragment", "status  == CONFIRMED");
                        answerTime = SystemClock.elapsedRealtime();
                        if (callRecord != null) {
                            callRecord.setCallResult(6);
                            callRecord.setAnswerTime(System.currentTimeMillis());
                        }
                    }
                    // Only outgoing calls (isCommingCall false) that are off-hook store the call
                    // id; message 1 is sent only when that same broadcast also carries status 5.
                    if (state.equals("OFFHOOK") && !EtApplication.isCommingCall) {
                        Log.e("CallPagerFragment", "status  == OFFHOOK");
                        EtApplication.callId = intent.getIntExtra("call_id", -1);
                        if (intent.getIntExtra("call_status_code", -1) == 5) {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }

                } else if (action.equals("com.velronex.etcall.action.RECORD_CHANGED")) {

                    Log.e("CallPageFragment", "CallRecordBean ACTION_CALL_STATE_CHANED =======");
                    // A changed record means the call has ended. This clears the incoming flag,
                    // stops the duration ticks and resets the stored call type to 3 before message
                    // 2 goes out.
                    EtApplication.isCommingCall = false;
                    stopDurationTimer();
                    //恢复默认呼叫状态3
                    SPTool.saveInt("call_type", 3);

                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    handler.sendMessage(msg);

                }

            }
        };
        IntentFilter stateIntentFilter = new IntentFilter();
        stateIntentFilter.addAction("com.velronex.etcall.actoin.CALL_STATE_CHANED");
        stateIntentFilter.addAction("com.velronex.etcall.action.RECORD_CHANGED");
        // Registered on the application context, which is why onDestroyView also unregisters
        // through EtApplication.getInstance(); a receiver must be unregistered on the context it
        // was registered with.
        MainActivity.registerAppReceiver(EtApplication.getInstance(), stateReceiver, stateIntentFilter);
        MainActivity.getActivity().isShowtvAdd(View.GONE);//隐藏头部添加按钮
        MainActivity.getActivity().isShowKeyLayout(View.GONE);


    }

    // initTitle registers the receiver each time the page shows; it goes with the page's view.
    @Override
    public void onDestroyView() {
        EtApplication.getInstance().unregisterReceiver(stateReceiver);
        super.onDestroyView();
    }

    @Override
    protected void initView() {

        rootView = UIUtils.inflate(R.layout.recive_call_video_layout);

        ll_local = (LinearLayout) rootView.findViewById(R.id.ll_local);
        remoteView = (SurfaceView) rootView.findViewById(R.id.remote);
        iv_hands = (ImageView) rootView.findViewById(R.id.iv_hands);
        iv_hang_up1 = (ImageView) rootView.findViewById(R.id.iv_hang_up1);
        video_answer = (ImageView) rootView.findViewById(R.id.video_answer);
    }

    @Override
    protected void initListener() {
        iv_hands.setOnClickListener(this);
        iv_hang_up1.setOnClickListener(this);
        Bundle arguments = getArguments();
        // Requires arguments to be set; a fragment started without them fails here with a
        // NullPointerException.
        TAG = arguments.getString("object");
        video_answer.setOnClickListener(this);

        // The task reads handler each time it runs, not when it is scheduled, so the assignment
        // below is in place before the first tick 1000 ms later. Ticks repeat every second until
        // stopDurationTimer cancels the timer.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                Message msg = handler.obtainMessage();
                msg.what = 10;
                // Milliseconds since answer; for example, answered at elapsed time 50,000 and
                // ticking at 53,000 gives 3000. The int cast holds values up to about 24.8 days.
                msg.arg1 = (int) (SystemClock.elapsedRealtime() - answerTime);
                handler.sendMessage(msg);

            }
        }, 1000, 1000);


        handler = new CallStateHandler(this);

    }

    @Override
    protected void initData() {

        //添加自身视窗
        localView = ViERenderer.CreateLocalRenderer(MainActivity.getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll_local.addView(localView, lp);
        // Id -1 attaches the local preview; the remote view is bound to the current call id, which
        // is stored from the OFFHOOK broadcast.
        SipService.setVideoWindow(-1, localView, true);
        SipService.setVideoWindow(EtApplication.callId, remoteView, false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_hang_up1:
                refuse();
                break;
            case R.id.video_answer:
                try {
                    // Releases the incoming-call lock first, then sends the answer broadcast. Any
                    // exception from either step is printed and the page stays as it is.
                    MainActivity.getActivity().release_call_come_lock();
                    Intent it = new Intent("com.velronex.etcall.action.INCALLANSWERED");
                    getActivity().sendBroadcast(it);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void back() {
        L.e("back()");
        //恢复默认呼叫状态3
        SPTool.saveInt("call_type", 3);

        // The incoming-call lock is released only while the call has not been taken; once a call
        // is in progress, the in-call lock is released and the screen is darkened instead.
        if (EtApplication.isCommingCall && !EtApplication.isInCalling) {
            MainActivity.getActivity().release_call_come_lock();

        }
        if (EtApplication.isInCalling) {
            MainActivity.getActivity().release_in_call_lock();
            MainActivity.getActivity().darkScreen();
        }
        EtApplication.callId = -1;
        // A hang-up by the user switches pages at once; any other ending waits 100 ms on a Handler
        // posted to the current thread's looper. Both paths choose the target the same way:
        // address book, call info, or the record list as the default.
        if (EtApplication.isSelfHangup) {
            L.e("主动挂断通话");
            //是通讯录页面跳转的
            if (StringUtil.isEqual(TAG, AddressBookFragment.class.getSimpleName())
                    ) {
                FragmentFactory.startFragment(AddressBookFragment.class);
            } else if (StringUtil.isEqual(TAG, CallInfoFragment.class.getSimpleName())) {
                FragmentFactory.startFragment(CallInfoFragment.class);
            } else {
                FragmentFactory.startFragment(CallRecordFragment.class);
            }
            FragmentFactory.removeFragment(ReciveCallVideoFragment.class);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        //是通讯录页面跳转的
                        if (StringUtil.isEqual(TAG, AddressBookFragment.class.getSimpleName())) {
                            FragmentFactory.startFragment(AddressBookFragment.class);
                        } else if (StringUtil.isEqual(TAG, CallInfoFragment.class.getSimpleName())) {
                            FragmentFactory.startFragment(CallInfoFragment.class);
                        } else {
                            FragmentFactory.startFragment(CallRecordFragment.class);
                        }
                        FragmentFactory.removeFragment(ReciveCallVideoFragment.class);
                        EtApplication.isInCalling = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        }
        // Both flags are reset right after a branch is chosen, so the next call starts with them
        // false; the delayed path also clears isInCalling again when it runs.
        EtApplication.isSelfHangup = false;
        EtApplication.isInCalling = false;
    }

    private void refuse() {

        // Result 5 and the end time are stored before the decline broadcast and navigation, while
        // the record is still available.
        setCallResult(5);
        setEndTime(System.currentTimeMillis());

        MainActivity.getActivity().release_call_come_lock();
        MainActivity.getActivity().darkScreen();

        // Setting this before back() makes it take the immediate navigation path rather than the
        // delayed one.
        EtApplication.isSelfHangup = true;
        EtApplication.callId = -1;
        Intent it = new Intent("com.velronex.etcall.action.INCALLDECLINED");
        getActivity().sendBroadcast(it);
        back();
    }

    private void setEndTime(long curTimeMillis) {
        if (callRecord != null) callRecord.setEndTime(curTimeMillis);
    }

    private void setCallResult(int callResult) {
        if (callRecord != null) callRecord.setCallResult(callResult);
    }

    private void stopDurationTimer() {
        // Nulling the field makes repeat calls do nothing, since the receiver may call this more
        // than once.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Always opens camera 0. An exception from opening or configuring it is printed and leaves
        // no preview running.
        cameraId = 0;//0,1
        try {
            camera = Camera.open(cameraId);
            // Rotates the preview 90 degrees for the portrait layout; the parameters that follow
            // turn the flash off, set auto white balance, scene and focus, and choose NV21 at 15
            // frames per second.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);

            // 获取摄像头参数
            Camera.Parameters params = camera.getParameters();

            // 设置闪光灯关闭
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            // 设置白平衡为自动
            params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
            // 设置照相为自动获取场景
            params.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
            // 设置自动对焦
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            // 默认设置NV21支持所有android camera
            params.setPreviewFormat(ImageFormat.NV21);
            // 设置预览帧数
            params.setPreviewFrameRate(15);
            // 设置摄像头参数
            camera.setParameters(params);
            // 开启预览
            camera.startPreview();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {


        // Stops the preview and frees the camera so other users can open it; the field is nulled
        // so a repeat callback skips this block.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;

        }

    }
}
