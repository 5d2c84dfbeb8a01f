/*
 * Receives location results. A successful fix is posted to the default EventBus, and only the
 * province string is posted. A failure shows its status text as a long toast.
 */
package com.velronex.etcall.module.listener;

import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.common.location.LocManager;
import com.velronex.etcall.common.util.ToastUtil;
import com.velronex.etcall.utils.Log;

import de.greenrobot.event.EventBus;

public class LOCListener implements LocManager.LocListener {

    @Override
    public void onLocationSucced(String province, String city) {
        Log.e("LOCListener", "onLocationSucced =-=============");
        // Posts a bare String, so it reaches EventBus subscribers whose event type is String.
        EventBus.getDefault().post(province);
    }

    @Override
    public void onLocationFailed(String status) {
        // Uses the application context, so the toast does not depend on any activity being open.
        ToastUtil.showLong(EtApplication.getInstance(), status);
    }
}
