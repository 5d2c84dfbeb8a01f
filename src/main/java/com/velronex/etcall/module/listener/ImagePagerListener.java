/*
 * Keeps a row of indicator dots in sync with a ViewPager. Only the dot for the selected page is
 * enabled. Page positions are reduced modulo size, so a pager with more pages than dots cycles
 * through them.
 */
package com.velronex.etcall.module.listener;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class ImagePagerListener implements ViewPager.OnPageChangeListener {
    private LinearLayout circle;
    private int size;
    private List<View> homeBeans;

    /**
     * Starts at 0, which assumes the first dot is the one enabled when the pager is first shown.
     */
    private int previousSelectPosition = 0;

    public ImagePagerListener(LinearLayout circle, int size, List<View> homeBeans) {
        this.circle = circle;
        this.size = size;
        this.homeBeans = homeBeans;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        circle.getChildAt(previousSelectPosition).setEnabled(false);
        // size must be non-zero. With size 3, page 7 enables dot 1, and 1 is stored for the next
        // change.
        circle.getChildAt(position % size).setEnabled(true);
        previousSelectPosition = position % size;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
