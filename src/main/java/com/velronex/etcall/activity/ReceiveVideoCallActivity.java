/*
 * Runs the screen for an incoming video call: a ringing layout with answer and refuse buttons,
 * then a video layout with local and remote SurfaceViews bound to the SIP call through
 * SipService.setVideoWindow, and a once-a-second duration display. Call progress arrives as
 * broadcasts to stateReceiver: status 5 or OFFHOOK switches to the in-call view, and IDLE saves
 * the record. RECORD_CHANGED closes the screen, and a busy broadcast makes the next IDLE be
 * skipped. View changes and timer ticks go through CallStateHandler. The CallRecordBean passed in
 * as JSON is updated along the way and written once by save_call_record, which nulls it so that
 * later setters do nothing.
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
import android.widget.Button;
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
import com.velronex.etcall.module.fragment.CallrRecords.CallRecordFragment;
import com.velronex.etcall.service.SipService;
import com.google.gson.Gson;
import com.zhy.android.percent.support.PercentFrameLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.videoengine.ViERenderer;

public class ReceiveVideoCallActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "ReceiveVideoCallActivity";
	private Button bt_answer;
	private Button bt_refused;
	String number;
	private TextView tv_desc;
	private RelativeLayout in_call_layout;
	private ImageView iv_hands;
	private ImageView iv_hang_up;
	private PercentFrameLayout layoutRingging;

	private PercentRelativeLayout layoutVideo;
	private TextView tv_call_name;
	private BroadcastReceiver stateReceiver;

	private LinearLayout ll_local;
	private LinearLayout ll_remote;
	String contactName;

	private PowerManager localPowerManager = null;
	private PowerManager.WakeLock call_come_lock = null;


	private CallStateHandler handler;

	private Chronometer chTime;

	/**
	 * elapsedRealtime base for the duration display; it stays 0 until a broadcast with status 5
	 * arrives.
	 */
	private long answerTime = 0;

	private CallRecordBean callRecord;

	private boolean isCommucating = false;

	private SurfaceView localView;
	private SurfaceView remoteView;
	private VideoReceiver videoReceiver;

	private Timer mTimer;
	/**
	 * Set by the busy broadcast; the next IDLE then only clears it and returns, without saving the
	 * record.
	 */
	private boolean isBusy=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_receive_video_call);

		Intent intent = getIntent();
		number = intent.getStringExtra("fragment_params");
		contactName = intent.getStringExtra("contact_name");
		String recordBean = intent.getStringExtra("CallRecordBean");
		Log.e("RecevieCallActivity", " number --------- " + number
				+ " contactName ===========   " + contactName);

		callRecord = new Gson().fromJson(recordBean, CallRecordBean.class);

		// The duration starts at 0, so a call that is never answered is saved with duration 0.
		callRecord.setDuration(0);

		localPowerManager = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);

		ll_remote = (LinearLayout) findViewById(R.id.ll_remote);
		ll_remote.setVisibility(View.INVISIBLE);
		ll_local = (LinearLayout) findViewById(R.id.ll_local);
		in_call_layout = (RelativeLayout) findViewById(R.id.in_call_layout);
		iv_hands = (ImageView) findViewById(R.id.iv_hands);
		iv_hang_up = (ImageView) findViewById(R.id.iv_hang_up);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_desc.setText("来自 " + number + " 视频请求");
		bt_answer = (Button) findViewById(R.id.bt_answer);
		bt_refused = (Button) findViewById(R.id.bt_refused);
		layoutRingging = (PercentFrameLayout) this.findViewById(R.id.layoutRingging);
		layoutVideo = (PercentRelativeLayout) this.findViewById(R.id.layoutVideo);
		tv_call_name = (TextView) findViewById(R.id.tv_call_name);
		chTime = (Chronometer) findViewById(R.id.ch_time);
		chTime.setVisibility(View.INVISIBLE);
		initListener();
		initData();

		// VideoReceiver rebinds both renderers on each "com.broadcast.video" broadcast, picking up
		// the call id known at that moment.
		videoReceiver = new VideoReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.broadcast.video");
		MainActivity.registerAppReceiver(this, videoReceiver, intentFilter);

		// 注册电话接受广播
		stateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Log.e("Receive", "CallStateBroadcastReceiver  action " + action);
				if (action.equals("com.velronex.etcall.actoin.CALL_STATE_CHANED")) {
					String state = intent.getStringExtra("call_state");
					int status = intent.getIntExtra("call_status_code", -1);
					// The status code is checked before the state branch, so answerTime and the
					// record are set whatever state comes with status 5.
					if (status == 5) {// 通话开始
						answerTime = SystemClock.elapsedRealtime();
						if (null != callRecord) {
							callRecord.setCallResult(6);
							callRecord.setAnswerTime(System.currentTimeMillis());
						}
					}
					Log.e("Receive", "state ======================== " + state);
					if (state.equals("OFFHOOK")) {
						Log.e("CallPagerFragment", "status  == OFFHOOK");
						// The call id is kept globally so that the renderer binding and the
						// hang-up broadcast address this call.
						EtApplication.videoCallId = intent.getIntExtra("call_id", -1);
						Log.e("ReceiveVideo", " EtApplication.videoCallId  "
								+ EtApplication.videoCallId);
						int code = intent.getIntExtra("call_status_code", -1);
						if (code == 5) {// 通话
							if (null != callRecord) {
								callRecord.setAnswerTime(System.currentTimeMillis());
								callRecord.setCallResult(6);
							}
							// 处理
							Message msg = handler.obtainMessage();
							// inCall runs through the handler here and may run a second time after
							// the answer button has already called it; inCall cancels the earlier
							// timer.
							msg.what = CallStateHandler.VIDEOING;
							handler.sendMessage(msg);
						}
					} else if (state.equals("IDLE")) {
						if(isBusy){
							try {
								// Blocks the receiving thread for 1 s before dropping this IDLE.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							isBusy=false;
							return;
						}
						EtApplication.isCommingCall = false;
						SPTool.saveInt("call_type", 3);
						// save_call_record broadcasts RECORD_CHANGED, which this receiver hears
						// next and answers by posting EXIT_VIDEO, so IDLE leads to back() and
						// finish().
						save_call_record();
					}

				}else if (action.equals("com.velronex.etcall.action.RECORD_CHANGED")) {// 通话记录改变

					Log.e("CallPageFragment", "CallRecordBean ACTION_CALL_STATE_CHANED =======");
					EtApplication.isCommingCall = false;
					stopDurationTimer();

					// 通知完成视频和记录的修改
					Message msg = handler.obtainMessage();
					msg.what = CallStateHandler.EXIT_VIDEO;
					handler.sendMessage(msg);
					SPTool.saveInt("call_type", 3);
				}else if(intent.getAction().equals("com.broadcast.busy")){
					isBusy=true;

				}
			}
		};
		// 注册通话变化状态广播和通话记录改变广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.velronex.etcall.actoin.CALL_STATE_CHANED");
		filter.addAction("com.velronex.etcall.action.RECORD_CHANGED");
		filter.addAction("com.broadcast.busy");
		// Registered on the application context, and onDestroy unregisters it from the same
		// context; both sides must use the same context.
		MainActivity.registerAppReceiver(EtApplication.getInstance(), stateReceiver, filter);
		handler = new CallStateHandler(ReceiveVideoCallActivity.this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("ReceivVideoCallActivity", "onRestart =================== ");
	}

	/**
	 * Stamps the end time, stores the record through CallRecordsDAO, nulls the field and
	 * broadcasts RECORD_CHANGED. A second call only resets videoCallId.
	 */
	public void save_call_record() {

		EtApplication.videoCallId = -1;
		if (null != callRecord) {
			// 修改通话记录数据
			Log.e("Receiver", "保存数据库");
			callRecord.setEndTime(System.currentTimeMillis());
			CallRecordsDAO dao = new CallRecordsDAO(ReceiveVideoCallActivity.this);
			dao.saveCallRecord(callRecord);
			callRecord = null;

			Intent intent = new Intent("com.velronex.etcall.action.RECORD_CHANGED");
			sendBroadcast(intent);
		}


	}

	private void initData() {

		layoutRingging.setVisibility(View.VISIBLE);
		layoutVideo.setVisibility(View.GONE);

		tv_call_name.setText(contactName);

		// Created once per screen. The remote view is bound with the current videoCallId, which
		// can still be -1 before OFFHOOK, and VideoReceiver binds it again later.
		localView = ViERenderer.CreateLocalRenderer(this);
		remoteView = ViERenderer.CreateRenderer(this,
				true);
		LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
		ll_remote.addView(remoteView, LP);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll_local.addView(localView, lp);

		SipService.setVideoWindow(-1, localView, true);
		SipService.setVideoWindow(EtApplication.videoCallId, remoteView, false);
	}

	protected void initListener() {
		iv_hands.setOnClickListener(this);
		iv_hang_up.setOnClickListener(this);
		bt_answer.setOnClickListener(this);
		bt_refused.setOnClickListener(this);

		// The wake lock is taken here, so the screen wakes while the call is ringing.
		acquire_call_come_lock();
	}

	/**
	 * ACQUIRE_CAUSES_WAKEUP turns the screen on. Each call creates a new lock and overwrites the
	 * field, so release_call_come_lock only releases the most recent lock; inCall releases the
	 * held one before it acquires again.
	 */
	public void acquire_call_come_lock() {
		// 点亮屏幕并保持暗屏常亮
		call_come_lock = localPowerManager.newWakeLock(
				PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "call_come"
		);
		call_come_lock.acquire();
	}

	public void release_call_come_lock() {
		// The isHeld check lets answer, refuse, inCall and back each release without failing when
		// the lock is already released.
		if (call_come_lock.isHeld()) {
			call_come_lock.release();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_refused:
				refuse();
				break;
			case R.id.bt_answer:
				try {
					// Marks the record answered with result 6 before the broadcast, so the IDLE
					// save keeps the answer time.
					if (null != callRecord) {
						callRecord.setAnswerTime(System.currentTimeMillis());
						callRecord.setCallResult(6);
					}
					release_call_come_lock();
					Intent it = new Intent("com.velronex.etcall.action.INCALLANSWERED");
					sendBroadcast(it);
					inCall();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.iv_hands:
				// The icon's selected state mirrors the speakerphone state, and each tap flips
				// both.
				if (!iv_hands.isSelected()) {
					UIUtils.setVideoSpeakerphoneOn(this, true);
					iv_hands.setSelected(true);
				} else {
					UIUtils.setVideoSpeakerphoneOn(this, false);
					iv_hands.setSelected(false);
				}
				break;
			case R.id.iv_hang_up:
				System.out.println("通话中挂断");
				Log.e("ReceiveVideo", " 通话中挂断 ================");
				// Set before the hang-up broadcast; back() resets it to false.
				EtApplication.isSelfHangup = true;
				setCallResult(6);// 挂断
				setEndTime(System.currentTimeMillis());
				Log.e("ReceiveVideo", " EtApplication.videoCallId  "
						+ EtApplication.videoCallId);
				Intent it = new Intent("com.velronex.etcall.action.CALLHANDUPED");
				it.putExtra("call_id", EtApplication.videoCallId);
				sendBroadcast(it);
				// Saved now: the IDLE that follows may come after onDestroy has unregistered the
				// state receiver.
				save_call_record();
				back();
				break;
		}
	}

	/**
	 * Only marks the record with result 5 and broadcasts the decline; the screen is closed by the
	 * later state broadcasts that stateReceiver handles.
	 */
	public void refuse() {
		setCallResult(5);
		setEndTime(System.currentTimeMillis());
		release_call_come_lock();

		EtApplication.isSelfHangup = true;
		Intent it = new Intent("com.velronex.etcall.action.INCALLDECLINED");
		sendBroadcast(it);
	}

	/**
	 * Resets the shared call flags and returns RESULT_OK with the CallRecordFragment name under
	 * "NAME".
	 */
	private void back() {
		L.e("back()");

		SPTool.saveInt("call_type", 3);
		release_call_come_lock();

		stopDurationTimer();
		EtApplication.videoCallId = -1;
		EtApplication.isCallVideo = false;
		EtApplication.isSelfHangup = false;
		EtApplication.isInCalling = false;

		Intent intent = new Intent();
		intent.putExtra("NAME", CallRecordFragment.class.getSimpleName());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		Log.e("RECEIVEVideo", " onDestroy  ====  ");
		EtApplication.isCallVideo = false;
		stopDurationTimer();
		if (stateReceiver != null) {
			// Failures to unregister are caught and logged, so onDestroy continues.
			try {
				EtApplication.getInstance().unregisterReceiver(stateReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
		if (videoReceiver != null) {
			this.unregisterReceiver(videoReceiver);
		}
	}

	private void setEndTime(long endTime) {
		if (null != callRecord)
			callRecord.setEndTime(endTime);
	}

	private void setCallResult(int code) {
		if (null != callRecord)
			callRecord.setCallResult(code);
	}

	// 切换到通话界面并开始计时
	private void inCall() {
		layoutRingging.setVisibility(View.GONE);
		layoutVideo.setVisibility(View.VISIBLE);
		release_call_come_lock();
		acquire_call_come_lock();
		tv_desc.setVisibility(View.INVISIBLE);
		ll_remote.setVisibility(View.VISIBLE);
		in_call_layout.setVisibility(View.VISIBLE);

		// The timer runs on its own thread and only posts messages, so the chronometer is updated
		// on the main thread. The first tick comes after 1 s, then one every 1 s. A second inCall
		// (answer, then the OFFHOOK broadcast) cancels the first timer.
		stopDurationTimer();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = CallStateHandler.REFRESH_DURATION_TIME;
				// Milliseconds since answerTime; for example, 65 300 ms reaches refreshDuration as
				// 65 seconds.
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	static class CallStateHandler extends Handler {

		static final int VIDEOING = 1;// 接听呼叫
		static final int EXIT_VIDEO = 2;// 挂断退出
		static final int REFRESH_DURATION_TIME = 10;// 通话中刷新时间

		WeakReference<ReceiveVideoCallActivity> mActivity;

		CallStateHandler(ReceiveVideoCallActivity mActivity) {
			this.mActivity = new WeakReference<>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {

			// The weak reference keeps queued messages from holding the activity.
			ReceiveVideoCallActivity theActivity = mActivity.get();

			switch (msg.what) {
				case VIDEOING:// 通话
					theActivity.inCall();
					break;
				case EXIT_VIDEO:// 挂断退出
					theActivity.back();
					break;
				case REFRESH_DURATION_TIME:// 刷新通话中时间
					theActivity.refreshDuration(msg.arg1);
					break;
			}
		}
	}

	/**
	 * The argument is in milliseconds. The chronometer's text is set directly, and the view is
	 * made visible when that text matches one of the first three second values. For example, 2400
	 * ms shows the text for 2 s and stores 2400 as the duration.
	 */
	public void refreshDuration(int answerTime) {
		if (chTime != null) {
			chTime.setText(StringUtil.FormatSecond(answerTime / 1000));
			if(StringUtil.FormatSecond(answerTime / 1000).equals("00:00:00")||StringUtil.FormatSecond(answerTime / 1000).equals("00:00:01")
					||StringUtil.FormatSecond(answerTime / 1000).equals("00:00:02")){
				chTime.setVisibility(View.VISIBLE);
			}

			if (null != callRecord) {
				callRecord.setDuration(answerTime);
			}
		}
	}

	// 停止通话计时器
	private void stopDurationTimer() {
		// Cancelling and nulling lets this be called repeatedly from back, onDestroy and inCall.
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private class VideoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			SipService.setVideoWindow(EtApplication.videoCallId, remoteView,
					false);
			SipService.setVideoWindow(-1, localView, true);
		}
	}


}
