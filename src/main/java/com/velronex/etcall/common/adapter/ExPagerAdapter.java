package com.velronex.etcall.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PagerAdapter over a data list; subclasses give the page view for a position in getItem.
 */
public abstract class ExPagerAdapter<T> extends PagerAdapter {

    private List<T> data;
    /**
     * The position each view was last added for.
     */
    private Map<Object, Integer> shownAt = new HashMap<>();

    public void setData(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    protected abstract View getItem(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getItem(container, position);
        container.addView(view);
        shownAt.put(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A view that serves several positions may already show another one; then it stays.
        if (shownAt.get(object) == position) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
