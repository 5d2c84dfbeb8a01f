/*
 * Wakes the screen and lifts the keyguard for an incoming call, then restores both afterward.
 * unlockKeyguard lazily fetches PowerManager and KeyguardManager from the application. It acquires
 * a dim wake lock with ACQUIRE_CAUSES_WAKEUP only when the screen is off, and disables the
 * keyguard only while it restricts input. lockKeygurad re-enables the keyguard and releases the
 * wake lock, then clears both so the next unlock creates them again.
 */
package com.velronex.etcall.common.manager;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.common.util.L;

public class ScreenManager {

    private static ScreenManager instance;
    private KeyguardManager.KeyguardLock keyguardLock;
    private KeyguardManager keyguardManager;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    public static ScreenManager instance() {
        if (instance == null) {
            instance = new ScreenManager();
            return instance;
        }
        return instance;
    }

    public void lockKeygurad() {
        if (keyguardLock != null) {
            // reenableKeyguard undoes only a disableKeyguard made on this same lock object, which
            // is why the lock is kept in a field between the two calls.
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
            L.i("MainActivitiy", "锁屏");
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public void unlockKeyguard() {
        if (powerManager == null) {
            powerManager = (PowerManager) EtApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        }

        boolean isScreenOn = powerManager.isScreenOn();
        if (!isScreenOn) {
            if(wakeLock==null){
                wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "incomingCall");
            }
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and the dim lock keeps it
            // lit until lockKeygurad releases it.
            wakeLock.acquire();
        }
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) EtApplication.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
        }
        
        boolean isKeyguardRestricted = keyguardManager.inKeyguardRestrictedInputMode();
        // When the keyguard is not restricting input, nothing is disabled and keyguardLock stays
        // unset, so lockKeygurad skips re-enabling it.
        if (isKeyguardRestricted) {
            if (keyguardLock == null) {
                keyguardLock = keyguardManager.newKeyguardLock("incomingCall");
            }
            keyguardLock.disableKeyguard();
        }
    }
}
