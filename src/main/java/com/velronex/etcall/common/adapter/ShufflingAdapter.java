/*
 * Pages through a list of views as an endless carousel. With two or more views the pager sees
 * Integer.MAX_VALUE pages, and getItem maps each page back onto the list. getLoopCount reports the
 * real size, and every indicator icon uses one selector.
 */
package com.velronex.etcall.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.velronex.etcall.R;
import com.velronex.etcall.module.Interface.IconPagerAdapter;

import java.util.List;

/**
 * 广告适配器
 */

public class ShufflingAdapter extends ExPagerAdapter<View> implements IconPagerAdapter {
    private boolean isLoop = true;
    public ShufflingAdapter(List<View> top) {
        if (top != null) {
            setData(top);
        }
    }

    @Override
    public int getIconResId(int index) {
        return R.drawable.selector_ipi_circle;
    }

    @Override
    public int getCount() {
        // With zero or one view the real count is used, so a single view does not page endlessly.
        return super.getCount() < 2 ? super.getCount() : Integer.MAX_VALUE;
    }


    @Override
    public boolean isLoop() {
        return isLoop;
    }

    @Override
    public int getLoopCount() {
        return super.getCount();
    }


    @Override
    protected View getItem(ViewGroup container, int position) {
        int newPosition = position % getData().size();
        // Java's % keeps the sign of the dividend, so position -1 with 3 views gives -1, which is
        // then corrected to 2.
        if (newPosition < 0) {
            newPosition = newPosition + getData().size();
        }

        View view = getData().get(newPosition);
        // One view serves many positions, and a view can have only one parent, so it is detached
        // from any previous container first.
        ViewParent vp = view.getParent();
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(view);
        }
        return view;
    }
}
