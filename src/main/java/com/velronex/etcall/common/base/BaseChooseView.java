package com.velronex.etcall.common.base;

import android.app.Activity;
import android.view.View;

/**
 * Abstract base class for choose views.
 */
public abstract class BaseChooseView {
    public View rootView;//根视图
    public Activity mActivity;

    public BaseChooseView(Activity mActivity) {
        this.mActivity=mActivity;
        // initView runs inside the base constructor, before subclass field initializers, so it
        // must not rely on them.
        rootView = initView();
    }
    // 主要用于子类复写，完成子类的UI实现
    public abstract View initView();

    // 主要用于子类复写，完成子类的数据加载和UI数据绑定   ，需要时可以实现，不是必须复写
    public void initData(){

    }
}
