/*
 * Logs the stored SIP account in again and reports the outcome to registered listeners. loginSip
 * starts SipService, registers RegisteredReceiver once, then broadcasts ACCOUNT_ADDED with the
 * stored acc_id; the service answers with SIP_REGISTERED or ACCOUNT_NULL. toTimerLogin starts the
 * timer runnable, which calls loginSip and reposts itself, and toStopTimer cancels both runnables
 * and unregisters the receiver. The count of failures in a row is kept in the static
 * TimerWrapper.mCount.
 */
package com.velronex.etcall.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.api.SipProfile;
import com.velronex.etcall.module.db.AccountDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * SIP登录: logs the stored account in to SIP again, on demand (loginSip) and on a timer
 * (toTimerLogin), and tells the listeners how it went. A refused login is reported to the listeners
 * only after a pause, and after more than 10 refusals in a row they are told to stop SIP instead.
 */
public class LoginUtils {
    private static final String TAG = "LoginUtils";
    /**
     * Used both as the delay before the first timed login and as the pause before loginFail is
     * reported.
     */
    private static final long RETRY_DELAY = 4000;
    private static final int MAX_FAIL = 10;

    public interface LoginListener {
        void loginSuccess();

        void loginFail();

        void forceStop();
    }

    /**
     * Created on first use in getInstance, which is synchronized, so only one instance exists.
     */
    private static LoginUtils instance;

    private final List<LoginListener> listeners = new ArrayList<>();
    /**
     * Bound to the main looper, so timer and retry run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Always the application context, so the singleton never holds a screen.
     */
    private Context context;
    private RegisteredReceiver receiver;

    public static synchronized LoginUtils getInstance() {
        if (instance == null) {
            instance = new LoginUtils();
        }
        return instance;
    }

    public synchronized void registerListener(LoginListener listener) {
        // A listener added twice is kept once, so it is called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterListener(LoginListener listener) {
        listeners.remove(listener);
    }

    /**
     * 定时登录: the first login after 4 s, then every 30 s (120 s before Android 6).
     */
    public synchronized void toTimerLogin(Context context) {
        this.context = context.getApplicationContext();
        // Removing before posting keeps a single timer chain. A second call restarts the 4 s wait
        // rather than starting a second chain.
        handler.removeCallbacks(timer);
        handler.postDelayed(timer, RETRY_DELAY);
    }

    public synchronized void toStopTimer() {
        handler.removeCallbacks(timer);
        handler.removeCallbacks(retry);
        if (receiver != null) {
            // unregisterReceiver throws if the receiver is not registered; the catch lets the stop
            // finish anyway. The failure count is not reset here.
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            receiver = null;
        }
    }

    /**
     * Starts the SIP service and hands it the stored account again; its answer comes back as
     * SIP_REGISTERED (or ACCOUNT_NULL when there is no account).
     */
    public synchronized void loginSip(Context context) {
        this.context = context.getApplicationContext();
        Log.e(TAG, "loginSip");
        Intent serviceIntent = new Intent("com.velronex.etcall.service.SipService");
        serviceIntent.setPackage(this.context.getPackageName());
        this.context.startService(serviceIntent);

        // One receiver is reused across logins, so each reply from the service is counted once.
        if (receiver == null) {
            receiver = new RegisteredReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.velronex.etcall.service.SIP_REGISTERED");
            filter.addAction("com.velronex.etcall.service.ACCOUNT_NULL");
            MainActivity.registerAppReceiver(this.context, receiver, filter);
        }

        SipProfile account = new AccountDAO(this.context).getAccount();
        Intent added = new Intent("com.velronex.etcall.service.ACCOUNT_ADDED");
        added.putExtra("acc_id", account.acc_id);
        this.context.sendBroadcast(added);
    }

    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "定时登录开始 ============== ");
            loginSip(context);
            // Reposts itself after each login. Example: on Android 6 or later the next login
            // follows 30000 ms later.
            handler.postDelayed(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 30000 : 120000L);
        }
    };

    private final Runnable retry = new Runnable() {
        @Override
        public void run() {
            // Iterates over a copy, so a listener may unregister itself inside the callback.
            for (LoginListener listener : copyListeners()) {
                listener.loginFail();
            }
        }
    };

    private synchronized List<LoginListener> copyListeners() {
        return new ArrayList<>(listeners);
    }

    class RegisteredReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.velronex.etcall.service.SIP_REGISTERED")
                    && intent.getIntExtra("sip_registered", -1) == 200) {
                TimerWrapper.mCount = 0;
                // Cancels a pending loginFail, so no failure is reported after a success.
                handler.removeCallbacks(retry);
                for (LoginListener listener : copyListeners()) {
                    listener.loginSuccess();
                }
                return;
            }
            TimerWrapper.mCount++;
            Log.e(TAG, "登录失败 " + TimerWrapper.mCount);
            // Example: the 11th refusal in a row brings the count to 11, which is over 10, so
            // forceStop is sent instead of loginFail. Every later refusal does the same until a
            // 200 resets the count.
            if (TimerWrapper.mCount > MAX_FAIL) {
                for (LoginListener listener : copyListeners()) {
                    listener.forceStop();
                }
            } else {
                // Remove then post, so several quick refusals lead to one loginFail, 4 s after the
                // last of them.
                handler.removeCallbacks(retry);
                handler.postDelayed(retry, RETRY_DELAY);
            }
        }
    }
}
