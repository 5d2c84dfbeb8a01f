/*
 * Draws a square ring sized to the view's smaller side: a full grey circle, then a green arc that
 * starts at the top and runs clockwise over progress percent of the circle.
 */
package com.velronex.etcall.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，进度 0~100
 */
public class RoundProgressBar extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Redraws through postInvalidate, so it may be called from any thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the smaller side, and the oval is inset by half the stroke so
        // the ring is not clipped: for a 200x300 view the stroke is 20 and the oval runs from 10
        // to 190.
        float width = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(width);
        oval.set(width / 2, width / 2, Math.min(getWidth(), getHeight()) - width / 2, Math.min(getWidth(), getHeight()) - width / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x2e, 0xb8, 0x5c));
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
    }
}
