/*
 * Declares the hooks a holder for an expandable list fills in: build a group row view and a child
 * row view, then bind string data to each, with the group binder also told whether its group is
 * expanded.
 */
package com.velronex.etcall.common.adapter;

import android.view.View;

public abstract class BaseExoandHolder{

    public abstract void createGroupView(View groupView);

    public abstract void setGroupData(String data,boolean isExpand);

   public abstract void createChildView(View childView);

    public abstract void setChildViewData(String cdata);
}
