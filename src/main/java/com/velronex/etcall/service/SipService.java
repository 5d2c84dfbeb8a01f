/*
 * Runs one SIP account and at most one call at a time on top of SipEngine. onCreate registers the
 * receiver and starts the engine. ACCOUNT_ADDED loads the account from AccountDAO and registers it
 * with the engine, and onRegState stores the registrar code; place only dials when that code is
 * 200. The single call field holds the call state: place and onIncomingCall set it, callEnded
 * clears it and broadcasts IDLE, and onCallState turns engine progress into OFFHOOK broadcasts.
 * onDestroy ends any call, removes the account, stops the engine and announces ACTION_SIP_DESTROY.
 */
package com.velronex.etcall.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceView;

import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.api.ISipService;
import com.velronex.etcall.api.SipProfile;
import com.velronex.etcall.api.SipProfileState;
import com.velronex.etcall.constants.Constants;
import com.velronex.etcall.module.db.AccountDAO;
import com.velronex.etcall.module.db.AccountStatusDAO;
import com.velronex.etcall.utils.Log;

import stubs.sip.SipEngine;

/**
 * SIP协议栈服务. Registers the account of the accounts table with the SIP engine (one account and one
 * call at a time) and talks with the screens through broadcasts and the ISipService binder:
 * ACCOUNT_ADDED/ACCOUNT_DELETED and INCALLANSWERED/INCALLDECLINED/CALLHANDUPED come in;
 * SIP_REGISTERED, ACCOUNT_NULL, com.broadcast.type, CALLINCOMMING and CALL_STATE_CHANED go out.
 * Call records are written by the screens, not here.
 */
public class SipService extends Service implements SipEngine.Listener {
    private static final String TAG = "SipService";

    /**
     * The same engine singleton that the static setVideoWindow reaches directly.
     */
    private final SipEngine engine = SipEngine.get();

    private SipProfile account;   // the account handed to the engine, null when none
    private int accId;            // its id in the engine
    private int regCode;          // the registrar's last answer for it
    private Call call;            // the call in progress, null when none

    private int isCommingCall;    // 0 outgoing, 1 incoming, as the screens set it
    private int isHasVideo;       // 0 audio only, 1 audio and video

    /**
     * The one call this service tracks. ringing is true only for an incoming call until the engine
     * reports CONFIRMED.
     */
    private static class Call {
        final int id;
        final String number;
        final boolean video;
        boolean ringing;          // incoming and not yet answered

        Call(int id, String number, boolean video, boolean ringing) {
            this.id = id;
            this.number = number;
            this.video = video;
            this.ringing = ringing;
        }
    }

    private final ISipService.Stub binder = new ISipService.Stub() {
        @Override
        public void forceStop() {
            Log.e(TAG, "forceStop");
            if (call != null) {
                engine.hangup(call.id, 200);
            }
            removeAccount();
            stopSelf();
        }

        // One account at a time: accountId names the registered one.
        @Override
        public void makeCall(String callee, int accountId) {
            // accountId is not used; the call always goes out on the one registered account.
            place(callee, false);
        }

        @Override
        public void makeCallWithOptions(String callee, int accountId, Bundle options) {
            // options must not be null; a missing "opt_call_video" key reads as false, so the call
            // is audio only.
            place(callee, options.getBoolean("opt_call_video"));
        }

        @Override
        public void setIsCommingCall(int isCommingCall) {
            SipService.this.isCommingCall = isCommingCall;
        }

        @Override
        public void setIsHasVideo(int isHasVideo) {
            SipService.this.isHasVideo = isHasVideo;
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(TAG, "onReceive " + action);
            if (action.equals("com.velronex.etcall.service.ACCOUNT_ADDED")) {
                addAccount(intent.getStringExtra("acc_id"));
            } else if (action.equals("com.velronex.etcall.service.ACCOUNT_DELETED")) {
                // Only the account now registered is removed. Example: deleting id 5 while account
                // 7 is registered does nothing, and a missing id extra reads as -1.
                if (account != null && account.id == intent.getLongExtra("id", -1)) {
                    removeAccount();
                }
            } else if (action.equals("com.velronex.etcall.action.INCALLANSWERED")) {
                // Answer and decline act only on a ringing incoming call. Once CONFIRMED clears
                // ringing, a late broadcast is ignored.
                if (call != null && call.ringing) {
                    engine.answer(call.id);
                }
            } else if (action.equals("com.velronex.etcall.action.INCALLDECLINED")) {
                if (call != null && call.ringing) {
                    // 603 is the SIP status for Decline.
                    engine.hangup(call.id, 603);
                }
            } else if (action.equals("com.velronex.etcall.action.CALLHANDUPED")) {
                // -1: the page had no id yet, so it means the call in progress
                int id = intent.getIntExtra("call_id", -1);
                if (call != null && (id == -1 || id == call.id)) {
                    engine.hangup(call.id, 200);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velronex.etcall.service.ACCOUNT_ADDED");
        filter.addAction("com.velronex.etcall.service.ACCOUNT_DELETED");
        filter.addAction("com.velronex.etcall.action.INCALLANSWERED");
        filter.addAction("com.velronex.etcall.action.INCALLDECLINED");
        filter.addAction("com.velronex.etcall.action.CALLHANDUPED");
        // The receiver is registered before the engine starts, so no screen request is missed.
        MainActivity.registerAppReceiver(this, receiver, filter);
        // Passing this service makes it the engine's listener for the callbacks below.
        engine.start(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        if (call != null) {
            // Broadcasts IDLE for an open call, so waiting screens close before the engine goes
            // away.
            callEnded();
        }
        // The account is removed before engine.stop, because removeAccount still calls the engine.
        removeAccount();
        engine.stop();
        unregisterReceiver(receiver);
        sendBroadcast(new Intent(Constants.ACTION_SIP_DESTROY));
        super.onDestroy();
    }

    /**
     * The local preview (callId -1, isLocal) and the remote view of a video call.
     */
    public static void setVideoWindow(int callId, SurfaceView window, boolean isLocal) {
        // Static, so a screen can attach its video views without binding the service.
        SipEngine.get().setVideoWindow(callId, window, isLocal);
    }

    private void addAccount(String acc_id) {
        SipProfile profile = new AccountDAO(this).getAccountByAccID(acc_id);
        // An id of -1 means no stored account; ACCOUNT_NULL reports this, and LoginUtils counts it
        // as a failed login.
        if (profile.id == -1L) {
            sendBroadcast(new Intent("com.velronex.etcall.service.ACCOUNT_NULL"));
            return;
        }
        // Any earlier account is removed first, so adding again, as the LoginUtils timer does,
        // replaces it instead of registering it twice.
        removeAccount();
        account = profile;
        // Reset so place refuses calls until onRegState reports 200 for this account.
        regCode = 0;
        accId = engine.addAccount(profile.username, profile.data);

        // The status row records the engine's id for the account and marks it as added (1);
        // removeAccount deletes the row again.
        SipProfileState state = new SipProfileState(profile);
        state.setPjsuaId(accId);
        state.setAddedStatus(1);
        new AccountStatusDAO(this).saveAccountStatus(state);
    }

    private void removeAccount() {
        if (account != null) {
            engine.removeAccount(accId);
            new AccountStatusDAO(this).deleteAccountStatus(account.id);
            account = null;
        }
    }

    private void place(String number, boolean video) {
        int id = -1;
        // All three conditions must hold. Example: regCode 408 leaves id at -1, so the IDLE
        // broadcast below is sent instead of a call.
        if (account != null && regCode == 200 && call == null) {
            id = engine.makeCall(accId, number, video);
        }
        if (id == -1) {
            // not registered or already in a call: the page that waits for this call ends
            sendCallState("IDLE", -1, SipEngine.DISCONNECTED, number, video);
            return;
        }
        // ringing is false because the call is outgoing.
        call = new Call(id, number, video, false);
    }

    private void callEnded() {
        // The call is copied before clearing, so the broadcast still has its id, number and video
        // flag.
        Call ended = call;
        call = null;
        sendCallState("IDLE", ended.id, SipEngine.DISCONNECTED, ended.number, ended.video);
    }

    private void sendCallState(String state, int callId, int code, String number, boolean video) {
        Intent it = new Intent("com.velronex.etcall.actoin.CALL_STATE_CHANED");
        it.putExtra("call_state", state);
        it.putExtra("call_id", callId);
        it.putExtra("call_status_code", code);
        it.putExtra("remote_number", number);
        it.putExtra("HASVIDEO", video);
        sendBroadcast(it);
    }

    // ---- engine callbacks, on the main thread ----

    @Override
    public void onRegState(int accId, int code, String reason, int expires) {
        // Reports for another engine id, or any report after removeAccount, are dropped.
        if (account == null || accId != this.accId) {
            return;
        }
        Log.e(TAG, "onRegState " + account.username + " " + code);
        // Storing 200 here is what lets place start calls.
        regCode = code;
        new AccountStatusDAO(this).updateAccountStatus(account.id, code, reason, expires);

        // Two broadcasts carry the same code: SIP_REGISTERED answers LoginUtils, and ACTION_TYPE
        // with status_code goes to other listeners.
        Intent registered = new Intent("com.velronex.etcall.service.SIP_REGISTERED");
        registered.putExtra("sip_registered", code);
        sendBroadcast(registered);
        Intent type = new Intent(Constants.ACTION_TYPE);
        type.putExtra("status_code", code);
        sendBroadcast(type);
    }

    @Override
    public void onIncomingCall(int accId, int callId, String remoteNumber, boolean video) {
        // While a call is open, a second incoming call is refused with 486 (Busy Here) and the
        // first call is left alone.
        if (call != null) {
            engine.hangup(callId, 486);
            return;
        }
        call = new Call(callId, remoteNumber, video, true);
        Intent incoming = new Intent("com.velronex.etcall.action.CALLINCOMMING");
        // This extra is "callId", not the "call_id" used in the call state broadcasts.
        incoming.putExtra("callId", callId);
        sendBroadcast(incoming);
        sendCallState("RINGING", callId, SipEngine.INCOMING, remoteNumber, video);
    }

    @Override
    public void onCallState(int callId, int state, int code, String reason) {
        // States of any call but the tracked one are ignored.
        if (call == null || call.id != callId) {
            return;
        }
        if (state == SipEngine.DISCONNECTED) {
            callEnded();
            return;
        }
        // Once connected, the call is no longer ringing, so answer and decline broadcasts stop
        // affecting it.
        if (state == SipEngine.CONFIRMED) {
            call.ringing = false;
        }
        sendCallState("OFFHOOK", callId, state, call.number, call.video);
        // "com.broadcast.video" is sent on every CONFIRMED state of a video call, after the
        // OFFHOOK broadcast.
        if (state == SipEngine.CONFIRMED && call.video) {
            sendBroadcast(new Intent("com.broadcast.video"));
        }
    }
}
