/*
 * Reserves space beside each item in getItemOffsets and paints a filled rectangle of that size
 * into it in onDraw. Both methods branch on the same orientation, so the painted strip lands
 * exactly in the reserved gap. The strip spans the item's width when it lies under the item, or
 * its height when it lies to the right.
 */
package com.velronex.etcall.common.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线. orientation is that of the line: HORIZONTAL draws a line under each item,
 * VERTICAL one to the right of each item.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private int mOrientation;
    private int mDividerHeight;//分割线高度(px)
    private Paint mPaint;

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // Insets the item's bottom by the divider height; with 2 px, every item gets a 2 px
            // gap below it, the last one included.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            // Any orientation other than HORIZONTAL takes this branch and insets the right edge
            // instead.
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the children currently laid out are visited, so dividers are drawn for visible
        // items only.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mDividerHeight, mPaint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mDividerHeight, child.getBottom(), mPaint);
            }
        }
    }
}
