/*
 * Turns the broadcasts that one anonymous receiver gets into calls on a single listener. Screen
 * on, screen off and user present each map to their own method. Phone-state changes are split
 * further by their EXTRA_STATE into ringing, off-hook and idle. The receiver and the listener are
 * fields that the register and unregister calls share, so registering has to come first.
 */
package com.velronex.etcall.utils.wakeup.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

/**
 * 亮屏、锁屏、解锁及电话状态监听: setScreenReceiverListener registers for the screen on/off, user
 * present and phone-state broadcasts and reports them to the listener; stopScreenReceiverListener
 * unregisters.
 */
public class ScreenReceiverUtil {

    private Context mContext;
    private SreenStateListener mStateListener;

    /**
     * mStateListener is used here with no null check, so broadcasts must only arrive after
     * setScreenReceiverListener has stored a listener, which it does before registering.
     */
    private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mStateListener.onSreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mStateListener.onSreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mStateListener.onUserPresent();
            } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                // A phone-state broadcast whose state is missing or is none of the three known
                // values matches no branch and is ignored.
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                    mStateListener.onCallRinging();
                } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                    mStateListener.onCallOffHook();
                } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                    mStateListener.onCallIdle();
                }
            }
        }
    };

    public ScreenReceiverUtil(Context context) {
        mContext = context;
    }

    public void setScreenReceiverListener(SreenStateListener listener) {
        // The listener is stored before the receiver is registered, so even the first broadcast
        // delivered finds it.
        mStateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    public void stopScreenReceiverListener() {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so call this only after setScreenReceiverListener and only once per
        // registration.
        mContext.unregisterReceiver(mScreenReceiver);
    }

    /**
     * A receiver registered without a handler runs on the main thread, so every method here is
     * called there, once for each matching broadcast.
     */
    public interface SreenStateListener {
        void onSreenOn();

        void onSreenOff();

        void onUserPresent();

        void onCallRinging();

        void onCallOffHook();

        void onCallIdle();
    }
}
