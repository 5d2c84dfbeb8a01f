/*
 * Reacts to VoIP registration results. A success and a failure each set a status code on a new
 * EventNull (1 or -500), and a failure is also logged.
 */
package com.velronex.etcall.module.listener;

import com.velronex.etcall.beans.EventNull;
import com.velronex.etcall.common.util.L;

/**
 * 用来监听电话注册状态
 */
public class VOIPRegisterListener {


    public void onRegistrationOk() {
        new EventNull().setHttpStatusCode(1);
    }

    /**
     * Left empty: registration in progress causes no action.
     */
    public void onRegistrationProgress() {

    }

    public void onRegistrationFailed() {
        new EventNull().setHttpStatusCode(-500);
        L.e("注册失败???????????????");

    }


}
