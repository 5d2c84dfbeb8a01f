// Stand-in for the percent-support library's PercentRelativeLayout, which no registry serves: a plain
// RelativeLayout (the app's layouts set no percent attribute).
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
