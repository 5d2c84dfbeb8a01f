/*
 * A vertical strip of 27 index labels split into equal rows. onTouchEvent maps the finger's Y
 * position to a row, keeps it in choose, updates the optional dialog views and tells the listener.
 * onDraw paints the chosen row blue and the rest grey. Releasing or cancelling the touch clears
 * the choice and hides the dialogs.
 */
package com.velronex.etcall.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronex.etcall.module.Interface.OnTouchingLetterChangedListener;

/**
 * 字母索引条：手指按住或滑过时把当前字母报给监听器，并在 mDialog 中显示该字母
 */
public class SideBar extends View {

    /**
     * Public and static, so any change to this array alters the rows and the hit test of every
     * SideBar.
     */
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private int choose = -1;// 选中的字母
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mDialog;
    private ImageView ivDialog;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setmDialog(TextView mDialog) {
        this.mDialog = mDialog;
    }

    public void setivDialog(ImageView ivDialog) {
        this.ivDialog = ivDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
            // The baseline is the row centre minus half of ascent plus descent, which centres each
            // glyph vertically in its row.
            canvas.drawText(letters[i], getWidth() / 2f, height * i + height / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Row from Y: on a 540 px bar each row is 20 px, so Y 45 gives 45/540*27 = 2.25, which is
        // row 2, "C".
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            showDialog(View.INVISIBLE);
        } else if (index != choose && index >= 0 && index < letters.length) {
            // Only a move into a new row that is in range reports anything; staying in the same
            // row or sliding above or below the bar does nothing.
            choose = index;
            if (mDialog != null) {
                mDialog.setText(letters[index]);
            }
            showDialog(View.VISIBLE);
            if (listener != null) {
                listener.onTouchingLetterChanged(letters[index]);
            }
        }
        invalidate();
        // Returning true keeps the later moves and the release of this gesture coming to this
        // view.
        return true;
    }

    private void showDialog(int visibility) {
        if (mDialog != null) {
            mDialog.setVisibility(visibility);
        }
        if (ivDialog != null) {
            ivDialog.setVisibility(visibility);
        }
    }
}
