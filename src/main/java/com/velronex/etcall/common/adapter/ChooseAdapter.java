/*
 * Pages a fixed list of choose views, and each page object is the view's rootView itself. The
 * constructor calls initData on every view, so all pages load up front rather than when first
 * shown.
 */
package com.velronex.etcall.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.velronex.etcall.common.base.BaseChooseView;

import java.util.List;

/**
 * One page per choose view. Each view loads its data once, when the adapter is made.
 */
public class ChooseAdapter extends PagerAdapter {

    private List<BaseChooseView> views;

    public ChooseAdapter(List<BaseChooseView> views) {
        this.views = views;
        for (BaseChooseView view : views) {
            view.initData();
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position).rootView;
        // addView fails if the rootView still has a parent, so the removal in destroyItem has to
        // run before a page is instantiated again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
