/*
 * Initialises SPTool when the application is created. It also provides a static helper that
 * computes the server-minus-device clock offset from an HTTP Date header and stores it for calls
 * that have no header.
 */
package com.velronex.etcall.common.base;

import android.support.multidex.MultiDexApplication;

import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Application
 */
public class BaseApplication extends MultiDexApplication {
    /*
    服务器与客户端的时间差
     */
    private static final String SPTOOL_TIME_DELTA_BETWEEN_SERVER_CLIENT = "sptool_time_delta_between_server_client";

    @Override
    public void onCreate() {
        super.onCreate();
        // SPTool must be initialised before getDeltaBetweenServerAndClientTime reads or writes
        // through it.
        SPTool.init(this);
    }


    /**
     * @param httpResponseDate :来自Http的Deta字段,如果无,传NULL或者空字符串,代表取出本地存储的上次服务器时间与本地时间的差值
     * @return 返回时间的差值, 服务器时间-本地时间
     */
    public static long getDeltaBetweenServerAndClientTime(String httpResponseDate) {
        long deltaTime = 0;
        try {
            // Empty input returns the last stored offset, or 0 if none was saved.
            if (StringUtil.isEmpty(httpResponseDate)) {
                deltaTime = SPTool.getLong(SPTOOL_TIME_DELTA_BETWEEN_SERVER_CLIENT, 0);
            } else {
                // The English locale lets day and month names parse whatever the device language
                // is.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                // The zone is this parser's own; the process's default zone stays the device's.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                Date serverDateUAT = sdf.parse(httpResponseDate);
                // The offset is positive when the server is ahead: a header 3000 ms later than the
                // device clock gives 3000.
                deltaTime = (serverDateUAT.getTime() - System.currentTimeMillis());
                SPTool.saveLong(SPTOOL_TIME_DELTA_BETWEEN_SERVER_CLIENT, deltaTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            // Returning from finally makes any parse failure yield 0 and leaves the stored offset
            // unchanged.
            return deltaTime;
        }
    }
}
