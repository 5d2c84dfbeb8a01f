/*
 * Runs the screen for one call. initData shows the name and number and either shows the answer and
 * decline buttons or asks MainActivity to dial. A receiver registered in initListener watches
 * call-state and record broadcasts. An OFFHOOK broadcast with status 5 calls inCall, which stamps
 * the answer time, takes the in-call lock and the proximity sensor, and starts a one-second timer.
 * back releases whichever lock was taken, resets the shared call fields in EtApplication and
 * leaves the page. callRecord refers to MainActivity's currentCall object, so the results and
 * duration set here land in that record.
 */
package com.velronex.etcall.module.fragment.CallrRecords;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.CallRecordBean;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.StringUtil;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.module.fragment.StaffFragment;
import com.velronex.etcall.module.fragment.StrangerFragment;

/**
 * 语音通话页面：呼出时拨打 fragment_params 中的号码，来电时显示接听和拒绝。
 * 通话状态来自 SipService 的广播；MainActivity 在 IDLE 时保存通话记录并发出 RECORD_CHANGED，本页随之关闭。
 */
public class CallPageFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_call_name, tv_call_number, tv_desc, tv_call_time;
    private LinearLayout layout_answer;
    private Button bt_answer, bt_refused, bt_hang_up;
    private BroadcastReceiver stateReceiver;
    private CallRecordBean callRecord;
    private String TAG;
    /**
     * 0 until the call is answered.
     */
    private long answerTime = 0;
    /**
     * Runs durationTask; back and onDestroy remove the task so the timer stops when the page goes.
     */
    private Handler handler = new Handler();

    private Runnable durationTask = new Runnable() {
        @Override
        public void run() {
            // Both ends use elapsed realtime, so wall-clock changes do not affect the count;
            // 65,300 ms passes 65 seconds to FormatSecond, while setDuration receives
            // milliseconds.
            long duration = SystemClock.elapsedRealtime() - answerTime;
            tv_call_time.setText(StringUtil.FormatSecond(duration / 1000));
            // Kept current because MainActivity may save the record before this page closes.
            if (callRecord != null) {
                callRecord.setDuration((int) duration);
            }
            // Reposting itself keeps the label ticking once a second until the task is removed.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void initTitle() {
        isShowNavigation(false);
        MainActivity.getActivity().isShowtvAdd(View.GONE);
        MainActivity.getActivity().isShowKeyLayout(View.GONE);
        new TitleManageUitl(MainActivity.getActivity(), View.GONE);
    }

    @Override
    protected void initView() {
        rootView = UIUtils.inflate(R.layout.call_page_layout);
        tv_call_name = (TextView) rootView.findViewById(R.id.tv_call_name);
        tv_call_number = (TextView) rootView.findViewById(R.id.tv_call_number);
        tv_desc = (TextView) rootView.findViewById(R.id.tv_desc);
        tv_call_time = (TextView) rootView.findViewById(R.id.tv_call_time);
        layout_answer = (LinearLayout) rootView.findViewById(R.id.layout_answer);
        bt_answer = (Button) rootView.findViewById(R.id.bt_answer);
        bt_refused = (Button) rootView.findViewById(R.id.bt_refused);
        bt_hang_up = (Button) rootView.findViewById(R.id.bt_hang_up);
    }

    @Override
    protected void initListener() {
        // The back key leaves the call running and sends the app to the background.
        MainActivity.getActivity().resetCodeBack();
        bt_answer.setOnClickListener(this);
        bt_refused.setOnClickListener(this);
        bt_hang_up.setOnClickListener(this);

        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.velronex.etcall.actoin.CALL_STATE_CHANED")) {
                    Log.e("CallPageFragment", "ACTION_CALL_STATE_CHANED " + intent.getStringExtra("call_state"));
                    if (intent.getStringExtra("call_state").equals("OFFHOOK")) {
                        // The id is kept in EtApplication so that the hang-up broadcast can name
                        // the call.
                        EtApplication.callId = intent.getIntExtra("call_id", -1);
                        // 5: the call is answered
                        if (intent.getIntExtra("call_status_code", -1) == 5 && answerTime == 0) {
                            // The answerTime check lets only the first answered broadcast start
                            // the call view; a repeat would otherwise reset the timer and post a
                            // second task.
                            inCall();
                        }
                    }
                } else if (action.equals("com.velronex.etcall.action.RECORD_CHANGED")) {
                    back();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velronex.etcall.actoin.CALL_STATE_CHANED");
        filter.addAction("com.velronex.etcall.action.RECORD_CHANGED");
        // The receiver is unregistered in onDestroy, so it stays active for as long as the
        // fragment.
        MainActivity.registerAppReceiver(getActivity(), stateReceiver, filter);
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        // TAG holds the simple class name that back compares against to choose where to return.
        TAG = arguments.getString("object");
        String number = arguments.getString("fragment_params");
        tv_call_name.setText(arguments.getString("contact_name"));
        tv_call_number.setText(number);
        // If this is null, the result and duration updates are skipped.
        callRecord = MainActivity.getActivity().currentCall;
        // isCommingCall must be set before this page opens: true shows the answer row, false dials
        // at once.
        if (EtApplication.isCommingCall) {
            tv_desc.setText("来电");
            layout_answer.setVisibility(View.VISIBLE);
            bt_hang_up.setVisibility(View.GONE);
        } else {
            tv_desc.setText("正在呼叫...");
            MainActivity.getActivity().makeCall(number);
        }
    }

    @Override
    public void onDestroy() {
        // The timer and the receiver are cleared here even if back never ran.
        handler.removeCallbacks(durationTask);
        getActivity().unregisterReceiver(stateReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_answer:
                // Answering only releases the ringing lock and sends a broadcast; the page
                // switches to the call view when the OFFHOOK broadcast with status 5 comes back.
                MainActivity.getActivity().release_call_come_lock();
                getActivity().sendBroadcast(new Intent("com.velronex.etcall.action.INCALLANSWERED"));
                break;
            case R.id.bt_refused:
                refuse();
                break;
            case R.id.bt_hang_up:
                // A call hung up before it was answered is recorded as cancelled.
                if (callRecord != null && answerTime == 0) {
                    callRecord.setCallResult(2);
                }
                // The hang-up request names the call by the id last taken from an OFFHOOK
                // broadcast.
                Intent it = new Intent("com.velronex.etcall.action.CALLHANDUPED");
                it.putExtra("call_id", EtApplication.callId);
                getActivity().sendBroadcast(it);
                back();
                break;
        }
    }

    private void inCall() {
        // A nonzero answerTime marks the call as answered for the timer, the hang-up result and
        // the lock release in back.
        answerTime = SystemClock.elapsedRealtime();
        EtApplication.isInCalling = true;
        if (callRecord != null) {
            // The record gets result 6 and a wall-clock answer time, whereas answerTime counts
            // from boot.
            callRecord.setCallResult(6);
            callRecord.setAnswerTime(System.currentTimeMillis());
        }
        tv_desc.setText("通话中");
        layout_answer.setVisibility(View.GONE);
        bt_hang_up.setVisibility(View.VISIBLE);
        // These two are paired with release_in_call_lock and unregisterProximity in back.
        MainActivity.getActivity().acquire_in_call_lock();
        MainActivity.getActivity().registerProximity();
        handler.post(durationTask);
    }

    /**
     * Declines the ringing call; the record keeps its missed-call result 5. Also reached through
     * the "refuse_call" EventBus command, so it goes through MainActivity, not getActivity().
     */
    public void refuse() {
        MainActivity.getActivity().sendBroadcast(new Intent("com.velronex.etcall.action.INCALLDECLINED"));
        back();
    }

    private void back() {
        handler.removeCallbacks(durationTask);
        // Saved on every exit, however the call ended.
        SPTool.saveInt("call_type", 3);
        // Only one lock is released: the in-call lock once the call is answered, otherwise the
        // ringing lock for an unanswered incoming call; an unanswered outgoing call releases
        // neither.
        if (answerTime != 0) {
            MainActivity.getActivity().release_in_call_lock();
            MainActivity.getActivity().unregisterProximity();
        } else if (EtApplication.isCommingCall) {
            MainActivity.getActivity().release_call_come_lock();
        }
        MainActivity.getActivity().darkScreen();
        // Resets the shared fields so the next call starts with no id and not marked as in a call.
        EtApplication.callId = -1;
        EtApplication.isInCalling = false;
        // A call placed from a staff or stranger page returns there; any other goes to the records.
        if (StringUtil.isEqual(TAG, StaffFragment.class.getSimpleName())) {
            FragmentFactory.startFragment(StaffFragment.class);
            FragmentFactory.removeFragment(CallPageFragment.class);
        } else if (StringUtil.isEqual(TAG, StrangerFragment.class.getSimpleName())) {
            FragmentFactory.startFragment(StrangerFragment.class);
            FragmentFactory.removeFragment(CallPageFragment.class);
        } else {
            // Any other TAG, including a missing one, goes through close_callPage.
            MainActivity.getActivity().close_callPage();
        }
    }
}
