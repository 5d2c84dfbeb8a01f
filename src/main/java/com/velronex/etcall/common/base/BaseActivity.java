package com.velronex.etcall.common.base;

import android.app.Activity;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

/**
 * Base activity: runs the initView/initListener hooks after super.onCreate and keeps the activity
 * registered on EventBus for its whole life, so its onEventMainThread handlers also get events
 * while it is in the background.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        EventBus.getDefault().register(this);
    }

    protected abstract void initView();

    protected abstract void initListener();

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
