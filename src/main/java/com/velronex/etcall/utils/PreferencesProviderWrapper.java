/*
 * Wraps the app's default SharedPreferences for boolean reads and writes, and checks the device's
 * active network before a call goes out. The constructor keeps the context and fetches the
 * preferences once, and both preference methods reuse them. The network check asks
 * ConnectivityManager again on every call, so it always reflects the current connection.
 */
package com.velronex.etcall.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

/**
 * The SIP settings, kept in the app's default preferences (e.g. "has_been_quit").
 */
public class PreferencesProviderWrapper {
    private Context context;
    private SharedPreferences prefs;

    public PreferencesProviderWrapper(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setPreferenceBooleanValue(String key, boolean value) {
        // commit() writes to disk before it returns, unlike apply(), so the calling thread waits
        // for the write.
        prefs.edit().putBoolean(key, value).commit();
    }

    public boolean getPreferenceBooleanValue(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Calls can go out only over a connected network.
     */
    public boolean isValidConnectionForOutgoing() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // With no active network (for example airplane mode), getActiveNetworkInfo gives null, and
        // that counts as no connection.
        return ni != null && ni.isConnected();
    }
}
