/*
 * Turns VoIP call callbacks into app actions. An incoming call builds a CallRecordBean, stores it
 * as MainActivity's current call, and opens CallPageFragment for that caller. The outgoing and
 * end-of-call callbacks log the status text, write the status into one shared VOIPCallBean, and
 * post it on the default EventBus. Because that one bean is posted again and again, a subscriber
 * that keeps a reference will see its code and message replaced by the next callback.
 * onNotAnswered posts a new bean instead, and onStreamsRunning only logs.
 */
package com.velronex.etcall.module.listener;

import android.os.Bundle;

import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.CallRecordBean;
import com.velronex.etcall.beans.VOIPCallBean;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.util.ContactsUtil;
import com.velronex.etcall.common.util.L;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.module.fragment.CallrRecords.CallPageFragment;

import de.greenrobot.event.EventBus;

/**
 * 用来监听电话的状态

 */
public class VOIPCallStateListener {

    /**
     * Reused and mutated by most callbacks rather than created per event.
     */
    private VOIPCallBean callBean = new VOIPCallBean();

    public void onIncomingReceived(int statusCode, String remoteCallerId, String remoteDisplayName) {
        CallRecordBean recordBean = new CallRecordBean();
        recordBean.setAccountId(SPTool.getString("account", ""));
        recordBean.setContactId(remoteCallerId);
        L.e("呼入   : 对方号码为：" + remoteCallerId);
        // Looks up the caller in the device contacts. If no name is found, the raw caller id is
        // used as the display name instead.
        String contactName = ContactsUtil.getContactNameByPhoneNumber(MainActivity.getActivity().appContext, remoteCallerId);
        if (contactName != null) {
            recordBean.setContactName(contactName);
        } else {
            recordBean.setContactName(remoteCallerId);
        }

        // 1 = incoming call
        recordBean.setDirection(1);
        recordBean.setStartTime(System.currentTimeMillis());
        recordBean.setAM_PM(UIUtils.getAmOrPm());
        // Stored before the call page opens, so that page and later call handling can read the
        // record.
        MainActivity.getActivity().currentCall = recordBean;
        FragmentFactory.removeFragment(CallPageFragment.class);
        // Saves call type 3 for this incoming call, set before the page is created.
        SPTool.saveInt("call_type", 3);
        Bundle bundle = new Bundle();
        // Passes the caller id and the resolved name to CallPageFragment through its arguments.
        bundle.putString("fragment_params", remoteCallerId);
        bundle.putString("contact_name", recordBean.getContactName());
        FragmentFactory.removeFragment(CallPageFragment.class);
        // Gets the CallPageFragment from FragmentFactory after removing any existing one, then
        // sets its arguments before starting it.
        BaseFragment fragment = FragmentFactory.getFragment(CallPageFragment.class);
        fragment.setArguments(bundle);
        FragmentFactory.startFragment(fragment);

    }

    /**
     * Each relay sets the status code and message on the shared bean, then posts it so subscribers
     * can react to the call's progress.
     */
    public void onOutgoingProgress(int statusCode, String statusText) {
        L.e(statusText);
        callBean.setMsg(statusText);
        callBean.setStatus(statusCode);
        EventBus.getDefault().post(callBean);
    }

    public void onCallDeclined(int statusCode, String statusText) {
        L.e(statusText);
        callBean.setStatus(statusCode);
        callBean.setMsg(statusText);
        EventBus.getDefault().post(callBean);
    }

    public void onNotFound(final int statusCode, String statusText) {
        L.e(statusText);
        callBean.setMsg(statusText);
        callBean.setStatus(statusCode);
        EventBus.getDefault().post(callBean);
    }


    public void onMediaError(final int statusCode, String statusText) {
        L.e(statusText);
        callBean.setMsg(statusText);
        callBean.setStatus(statusCode);
        EventBus.getDefault().post(callBean);
    }

    public void onNotAnswered(final int statusCode, final String statusText) {
        L.e(statusText);
        // This local bean hides the field, so only this callback posts a separate instance.
        VOIPCallBean callBean = new VOIPCallBean();
        callBean.setMsg(statusText);
        callBean.setStatus(statusCode);
        EventBus.getDefault().post(callBean);
    }

    public void onError(final int statusCode, String statusText) {
        callBean.setMsg(statusText);
        callBean.setStatus(statusCode);
        EventBus.getDefault().post(callBean);
        L.e(statusText);
    }

    public void onCallEnd(int statusCode, String statusText) {
        L.e(statusText);
        callBean.setMsg(statusText);
        callBean.setStatus(statusCode);
        EventBus.getDefault().post(callBean);
    }

    public void onOutgoingRinging(int statusCode, String statusText) {
        L.e(statusText);
        callBean.setMsg(statusText);
        callBean.setStatus(statusCode);
        EventBus.getDefault().post(callBean);
    }

    public void onCallReleased(int statusCode, String statusText) {
        L.e(statusText);
        callBean.setMsg(statusText);
        callBean.setStatus(statusCode);
        EventBus.getDefault().post(callBean);
    }

    public void onConnected(int statusCode, String statusText) {
        L.e(statusText);
        callBean.setMsg(statusText);
        callBean.setStatus(statusCode);
        EventBus.getDefault().post(callBean);
    }

    /**
     * Only logs; nothing is posted for this state.
     */
    public void onStreamsRunning(int statusCode, String statusText) {
        L.e(statusText);
    }

    public void onBusy(int statusCode, String statusText) {
        L.e(statusText);
        callBean.setMsg(statusText);
        callBean.setStatus(statusCode);
        EventBus.getDefault().post(callBean);
    }
}
