/*
 * A list picker drawn as a column of visibleItems rows centred on currentItem. Dragging moves the
 * index one item per row height through setCurrentItem, which clamps or wraps the index and passes
 * the old and new index to each added listener. onDraw then repaints the neighbouring items from
 * the adapter. Nothing is drawn or moved until an adapter with items is set.
 */
package com.velronex.etcall.common.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动换项，中间一项为当前项(带 label)，当前项改变时通知 OnWheelChangedListener
 */
public class WheelView extends View {

    private WheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean isCyclic;
    private String label;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * A cyclic wheel wraps the index round, any other is kept in range. Listeners hear of a real
     * change only.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        // Wrapping keeps negative values in range: with 12 items, -1 becomes 11 and 13 becomes 1;
        // without wrapping, -1 clamps to 0 and 13 to 11.
        index = isCyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is two text sizes per visible row, so five rows ask for ten text
        // heights, limited by the parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (visibleItems * paint.getTextSize() * 2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float itemHeight = (float) getHeight() / visibleItems;
        // With the default of 5 rows, i runs from -2 to 2 and is drawn in row i+2, so the current
        // item sits in the middle row.
        for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
            int index = isCyclic ? ((currentItem + i) % count + count) % count : currentItem + i;
            String text = adapter.getItem(index);
            // Past the ends of a non-cyclic wheel, an adapter that returns null for out-of-range
            // indexes, as NumericWheelAdapter does, leaves the row blank.
            if (text == null) {
                continue;
            }
            if (i == 0 && label != null) {
                text += label;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(text, getWidth() / 2f,
                    itemHeight * (i + visibleItems / 2) + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = (float) getHeight() / visibleItems;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 每拖过一项的高度换一项
                int steps = (int) ((lastY - event.getY()) / itemHeight);
                if (steps != 0) {
                    setCurrentItem(currentItem + steps);
                    // Only whole steps are used up, so the rest of the drag carries into the next
                    // move: with 40 px rows, a 100 px upward drag moves two items and keeps 20 px.
                    lastY -= steps * itemHeight;
                }
                break;
        }
        // Consuming every event, including the first down, is what makes the later moves arrive
        // here.
        return true;
    }
}
