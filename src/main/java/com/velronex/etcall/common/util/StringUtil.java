package com.velronex.etcall.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.velronex.etcall.activity.EtApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Digits only, at least one.
     */
    public static boolean isNumber(String str) {
        return str != null && str.matches("\\d+");
    }

    /**
     * Digits after a first character of any kind, such as "+8613800000000".
     */
    public static boolean isNumberWithoutFirstPart(String str) {
        return str != null && str.length() > 1 && isNumber(str.substring(1));
    }

    /**
     * A mobile number: eleven digits starting with 1.
     */
    public static boolean isPhoneNumber(String str) {
        return str != null && str.matches("1\\d{10}");
    }

    /**
     * @return the clipboard's text, or null when it holds none
     */
    public static String paste() {
        ClipboardManager cm = (ClipboardManager) EtApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        return clip.getItemAt(0).getText().toString().trim();
    }

    /**
     * @return the seconds as "HH:mm:ss"
     */
    public static String FormatSecond(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * @return a saved date as "yyyy-MM-dd", or the text itself when it is no date
     */
    public static String DateFormat(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = format.parse(date);
            return format.format(d);
        } catch (Exception e) {
            return date;
        }
    }
}
