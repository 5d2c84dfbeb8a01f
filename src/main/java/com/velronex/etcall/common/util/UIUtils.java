/*
 * Static helpers that reach resources, layout inflation, audio routing and ViewPager scrolling
 * through the application instance returned by getContext, so most callers need no context of
 * their own.
 */
package com.velronex.etcall.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Scroller;

import com.velronex.etcall.activity.EtApplication;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * UI helpers on the application context.
 */
public class UIUtils {

    private static RefreshCallListener refreshCallListener;

    public static Context getContext() {
        return EtApplication.getInstance();
    }

    public static View inflate(int layoutId) {
        return inflate(layoutId, getContext());
    }

    public static View inflate(int layoutId, Context context) {
        // With a null root, the layout's own root layout params are not applied until the view is
        // added to a parent.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static String getString(int id) {
        return getContext().getResources().getString(id);
    }

    public static int getColor(int id) {
        return getContext().getResources().getColor(id);
    }

    public static Drawable getDrawable(int id) {
        return getContext().getResources().getDrawable(id);
    }

    public static int px2dip(int px) {
        // Divides by screen density and adds 0.5 before truncating, which rounds to the nearest
        // value; 100 px at density 1.5 gives 66.67 + 0.5 = 67.17, so 67.
        return (int) (px / getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 0 上午, 1 下午
     */
    public static int getAmOrPm() {
        // Calendar.AM_PM is 0 before noon and 1 from noon, in the device's default time zone.
        return Calendar.getInstance().get(Calendar.AM_PM);
    }

    //免提
    public static void setVideoSpeakerphoneOn(Context context, boolean on) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // true routes audio to the loudspeaker, false routes it back to the earpiece.
        audioManager.setSpeakerphoneOn(on);
    }

    /**
     * Sets how long (ms) the pager takes to scroll to the next page, through its private scroller.
     */
    public static void setViewPagerScrollDuration(ViewPager viewPager, final int duration) {
        try {
            // mScroller is a private field of the support ViewPager, reached by reflection; if it
            // is missing, the exception is printed and the pager keeps its default speed.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(viewPager.getContext()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int d) {
                    // Every scroll the pager starts through this scroller uses the fixed duration
                    // in place of the one ViewPager computed.
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void registeListener(RefreshCallListener listener) {
        // Only one listener is held, so a new registration replaces the previous one.
        refreshCallListener = listener;
    }

    public static void unRegisteListener() {
        refreshCallListener = null;
    }

    public interface RefreshCallListener {
        void onRefresh();
    }
}
