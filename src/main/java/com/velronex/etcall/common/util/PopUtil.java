package com.velronex.etcall.common.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * @project 适用当前整个项目的popwindow工具类，一个全局的popwindow
 */
public class PopUtil {

    private static final PopUtil instantce = new PopUtil();
    /**
     * Created when PopUtil is first loaded, on the application context; each show takes the window
     * of the view it is shown at. Its content view is inflated on the main screen, which lets go of
     * it when destroyed.
     */
    public static final PopupWindow chooseCallTypePopup = new PopupWindow(UIUtils.getContext());

    public static PopUtil getInstantce() {

        return instantce;
    }


    /**
     * 定义一个View，并设为popWindow的content，//设置各个属性
     */
    public View getView(Context mContext, PopupWindow mPopupWindow, int layout) {

        // 设置popupWindow背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置popupWindow可获得焦点
        mPopupWindow.setFocusable(true);
        // 设置宽高
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(false);
        // 布局文件
        return View.inflate(mContext, layout, null);
    }

}
