/*
 * A ViewPager that pages forward on a timer driven by Handler messages with what 0.
 * startAutoScroll schedules the first message, each handled message moves one page and schedules
 * the next, and stopAutoScroll drops any pending one.
 */
package com.velronex.etcall.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的 ViewPager：每隔 interval 毫秒翻到下一页，cycle 为 true 时最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 3000;
    private boolean isCycle = true;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                int next = getCurrentItem() + 1;
                if (next >= getAdapter().getCount()) {
                    // Without cycling, reaching the last page ends the loop because no further
                    // message is sent; startAutoScroll must be called to resume.
                    if (!isCycle) {
                        return;
                    }
                    next = 0;
                }
                setCurrentItem(next, true);
            }
            // With no adapter or only one page, the timer keeps ticking without changing page.
            sendEmptyMessageDelayed(0, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, interval);
    }

    public void stopAutoScroll() {
        handler.removeMessages(0);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }
}
