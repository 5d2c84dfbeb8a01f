// Stand-in for the percent-support library's PercentLinearLayout, which no registry serves: a plain
// LinearLayout (the app's layouts set no percent attribute).
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
