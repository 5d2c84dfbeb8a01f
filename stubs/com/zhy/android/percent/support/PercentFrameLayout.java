// Stand-in for the percent-support library's PercentFrameLayout, which no registry serves: a plain
// FrameLayout (the app's layouts set no percent attribute).
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PercentFrameLayout extends FrameLayout {

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
