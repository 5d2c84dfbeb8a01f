/*
 * Callback for a click on a call record, given the view and its CallRecordBean.
 */
package com.velronex.etcall.module.Interface;

import android.view.View;

import com.velronex.etcall.beans.CallRecordBean;

public interface OnItemClickListener {
    /**
     * 处理通话记录点击事件
     * */
    public void onItemClick(View view, CallRecordBean recordbean);
}
