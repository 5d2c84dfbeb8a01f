package com.velronex.etcall.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the SIP service, written in the shape aidl gives it. The service runs in the
 * app's own process, so a bound client always gets the service's Stub itself and no proxy is needed.
 */
public interface ISipService extends IInterface {

    abstract class Stub extends Binder implements ISipService {
        private static final String DESCRIPTOR = "com.velronex.etcall.api.ISipService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder (a connection that brought none) and for a binder that is not this
         * interface in this process.
         */
        public static ISipService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISipService) {
                return (ISipService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** Ends the call in progress, drops the account and stops the service. */
    void forceStop() throws RemoteException;

    void makeCall(String callee, int accountId) throws RemoteException;

    /** options: "opt_call_video" true for a video call. */
    void makeCallWithOptions(String callee, int accountId, Bundle options) throws RemoteException;

    /** 0 outgoing call, 1 incoming call. */
    void setIsCommingCall(int isCommingCall) throws RemoteException;

    /** 0 audio only, 1 audio and video. */
    void setIsHasVideo(int isHasVideo) throws RemoteException;
}
