/*
 * Tracks network state in one shared instance. detect reads the active network from
 * ConnectivityManager, stores a type code and connected flag, logs, and posts an EventNull on the
 * default EventBus so subscribers can react. isConnected does not read the stored flag: it asks
 * ConnectivityManager again through the application instance each time, while getType returns the
 * code saved by the last detect.
 */
package com.velronex.etcall.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.beans.EventNull;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class NetWorkStatus {

    public static final int NO_CONNET = 0; //网络不可用
    public static final int NETTYPE_WIFI = 0x01; //wifi
    public static final int NETTYPE_CMWAP = 0x02; //联通移动wap
    public static final int NETTYPE_CMNET = 0x03; //联通移动net

    private final static NetWorkStatus networkInfo = new NetWorkStatus();

    private boolean connected = false;
    private int type;

    public static boolean isConnected() {

        return networkInfo.isConnect();
    }

    public static int getType() {

        return networkInfo._getType();
    }

    /**
     * Zero (NO_CONNET) until detect has run.
     */
    public synchronized int _getType() {
        return type;
    }

    public synchronized void setType(int type) {
        this.type = type;
    }

    public synchronized boolean isConnect() {

        return checkConnected();
    }

    private synchronized void setConnected(boolean connected) {

        this.connected = connected;
    }

    private boolean checkConnected() {

        ConnectivityManager cm = (ConnectivityManager) EtApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // Any active network counts, whether or not it is fully connected.
        return net != null;
    }

    public static void detect(Context context) {

        networkInfo._detect(context);
    }

    private void _detect(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // No active network stores disconnected with type NO_CONNET.
        if (net == null) {

            L.i("active network is null, current network status is disconnected.");
            setConnected(false);
            setType(NO_CONNET);

        } else {

            boolean is_connected = net.isConnected();
            if (!is_connected && !net.isConnectedOrConnecting()) {

                is_connected = false;
            }

            int nettype = getNetType(net, is_connected);
            setType(nettype);
            setConnected(is_connected);
        }

        L.i("finished detecting network status, connected value is " + isConnected());

        // Posted on both paths, after the fields are set.
        EventBus.getDefault().post(new EventNull());
    }

    private int getNetType(NetworkInfo net, boolean is_connected) {
        int nettype = NO_CONNET;
        // Only a connected network gets a type; other network types such as Ethernet also stay
        // NO_CONNET.
        if (is_connected) {
            switch (net.getType()) {

                case ConnectivityManager.TYPE_MOBILE:
                    //区分联通和移动
                    if (!StringUtil.isEmpty(net.getExtraInfo())) {
                        if (net.getExtraInfo().toLowerCase(Locale.getDefault()).equals("cmnet")) {
                            nettype = NETTYPE_CMNET;
                        } else {
                            nettype = NETTYPE_CMWAP;
                        }
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    nettype = NETTYPE_WIFI;
                    break;
            }
        }
        return nettype;
    }

}
