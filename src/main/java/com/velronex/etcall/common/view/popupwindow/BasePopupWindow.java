/*
 * Popup window base that sets its width, a content-wrapping height, focus and a translucent black
 * background when constructed.
 */
package com.velronex.etcall.common.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {
    /**
     * Static, so all popups share it and it holds the width passed to the most recently
     * constructed one.
     */
    public static int width = 0;

    public BasePopupWindow(Context context, int width) {
        super(context);
        BasePopupWindow.width = width;
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }
}
