/*
 * Receives Android broadcasts as a BroadcastReceiver; its onReceive takes no action on the context
 * or intent it is given.
 */
package com.velronex.etcall.module.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络状态改变的广播.
 */
public class NetWorkBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
