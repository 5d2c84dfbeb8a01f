/*
 * Shows short messages in two ways. showShort and showLong pass the text and a display time of
 * 2000 or 4000 ms to popToast, which shows it in a popup at the top of an anchor and posts a
 * delayed dismiss. show puts the text in a centred system Toast instead. Popups appear only while
 * EtApplication.isForground is true; otherwise the message is dropped. The static views and
 * PopupWindow are meant for the UI thread.
 */
package com.velronex.etcall.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.activity.MainActivity;

/**
 * Messages appear in one shared PopupWindow at the top of the screen, or in one reused Toast. All
 * state is static and created on first use, so the first caller's Context and inflater are kept;
 * the anchor is taken anew on each call.
 */
public class ToastUtil {

    private static Handler handler;
    private static LayoutInflater layoutInflater;
    private static ViewGroup contentView;
    private static PopupWindow popupWindow;
    private static TextView content;
    private static View parent;

    public static void showShort(Context context, CharSequence message) {
        popToast(context,2000,message.toString());
    }

    /**
     * Anchors the popup to the given view instead of to a window.
     */
    public static void showShort(Context context, View v, CharSequence message) {
        popToast(context,v,2000,message.toString());
    }

    /**
     * The int is shown as its decimal digits, so 42 shows "42"; it is not looked up as a string
     * resource the way show(Context, int, int) does.
     */
    public static void showShort(Context context, int message) {
        popToast(context,2000,String.valueOf(message));
    }

    public static void showLong(Context context, CharSequence message) {
        popToast(context,4000,message.toString());
    }

    public static void showLong(Context context, int message) {
        popToast(context,4000,String.valueOf(message));
    }

    private static Toast toast;

    /**
     * 显示Toast
     *
     * @param context 上下文对象
     * @param message 显示文本消息内容
     * @param duration 时长
     */
    public static void show(Context context, CharSequence message, int duration) {
        // The Toast is made once, and later calls change only its text, so the duration passed on
        // the first call stays in force for all later ones.
        if (toast == null) {
            toast = Toast.makeText(context, message, duration);
        } else {
            toast.setText(message);
        }
        toast.setGravity(Gravity.CENTER,0, 0);
        toast.show();
    }

    public static void show(Context context, int message, int duration) {
        if (toast == null) {
            // Here message is a string resource id, used for both makeText and setText.
            toast = Toast.makeText(context, message, duration);
        } else {
            toast.setText(message);
        }
        toast.setGravity(Gravity.CENTER,0, 0);
        toast.show();
    }

    /**
     * Cancels only the Toast; a popup shown by popToast is left to its own timer.
     */
    public static void hideToast() {
        if (null != toast) {
            toast.cancel();
        }
    }

    private static void popToast(final Context context, View parent, long time, String msg) {
        if (EtApplication.isForground){
            if (layoutInflater ==null){
                layoutInflater = ((LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE));
            }
            // Each call anchors the popup to the view it gives.
            ToastUtil.parent =parent;
            if (contentView==null){
                contentView = (ViewGroup) layoutInflater.inflate(R.layout.pop_notice_layout,null);
            }
            if (content ==null){
                content = (TextView) contentView.findViewById(R.id.tv_pop_message);
            }
            if (popupWindow ==null){
                popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
                popupWindow.setAnimationStyle(R.style.pop_notice_anim);
                // Made non-focusable after construction, so the popup does not take input focus
                // from the screen beneath it.
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(true);
            }else {
                // A popup still showing is dismissed first so that the new text replaces the old
                // one at once.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
            if (content !=null){
                content.setText(msg);
            }

            popupWindow.showAtLocation(ToastUtil.parent, Gravity.TOP,0,0);
            // A Handler made without a Looper argument binds to the current thread's Looper, so
            // the first call fixes the thread that runs every dismiss.
            if (handler == null) {
                handler = new Handler();
            }

            // After time ms the shared popup is dismissed if it is showing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }, time);
        }
    }


    /**
     * Takes the same steps as the overload above, but anchors the popup to a window's decor view
     * rather than to a given view.
     */
    private static void popToast(final Context context,long time,String msg) {
        if (EtApplication.isForground){
            if (layoutInflater ==null){
                layoutInflater = ((LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE));
            }
            // The anchor is the window of the calling screen, or of the main screen for a caller
            // without one: the popup shows only while the main screen is in front.
            parent = (context instanceof Activity ? (Activity) context : MainActivity.getActivity()).getWindow().getDecorView();
            if (contentView==null){
                contentView = (ViewGroup) layoutInflater.inflate(R.layout.pop_notice_layout,null);
            }
            if (content ==null){
                content = (TextView) contentView.findViewById(R.id.tv_pop_message);
            }
            if (popupWindow ==null){
                popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
                popupWindow.setAnimationStyle(R.style.pop_notice_anim);
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(true);
            }else {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
            if (content !=null){
                content.setText(msg);
            }

            // Gravity.TOP with zero offsets puts the popup at the top edge of the anchor's window,
            // and MATCH_PARENT stretches it across.
            popupWindow.showAtLocation(parent, Gravity.TOP,0,0);
            if (handler == null) {
                handler = new Handler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }, time);
        }
    }
}
