/*
 * Application subclass that holds process-wide state in static fields shared by the activities,
 * and starts xUtils and JPush once when the process starts. onCreate stores the instance returned
 * by getInstance and allocates the department and path lists. initSmallVideo separately sets up
 * the video recording library with a cache folder under the public DCIM directory.
 */
package com.velronex.etcall.activity;

import android.content.Context;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.velronex.etcall.api.SipProfile;
import com.velronex.etcall.beans.DepartmentListBean;
import com.velronex.etcall.beans.Msg;
import com.velronex.etcall.common.base.BaseApplication;
import com.velronex.etcall.common.util.ScreenListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mabeijianxi.camera.VCamera;
import mabeijianxi.camera.util.DeviceUtils;

import org.xutils.x;

public class EtApplication extends BaseApplication {

    public static List<Msg> dialogs;

    public static boolean isCallVideo = false;
    public static boolean isDownLoad = false;
    public static boolean isLoading = false;
    private static EtApplication application;

    private static int count = 0;


    /**
     * SIP profile shared across screens. The login screen assigns it after building an account,
     * and its registration receiver replaces it with the profile read back from the database.
     */
    public static SipProfile account = null;

    public static List<DepartmentListBean> departList;

    public static int callId = -1;
    public static int videoCallId = -1;
    public static boolean isCommingCall = true;
    public static Boolean isInCalling = false;
    public static Boolean isForground = false;
    public static Boolean isBackgroundCallComming = false;
    public static Boolean isSelfHangup = false;

    public static Boolean sipLoginSuccess = false;
    public static String user_account;

    public static String videoPath;
    public static String picPath;
    public static ArrayList<String> path;

    private ScreenListener screenListener;
    private Boolean isTimer = false;

    /**
     * Returns null until onCreate has run.
     */
    public static EtApplication getInstance() {
        return application;
    }


    public static List<Msg> getDialogs() {
        return dialogs;
    }

    public static void setDialogs(List<Msg> dialogs) {
        EtApplication.dialogs = dialogs;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getApplicationContext().getFilesDir().getAbsolutePath();

        application = this;

        x.Ext.init(this);
        JPushInterface.init(this);

        //初始化数据
        departList = new ArrayList<DepartmentListBean>();

        path = new ArrayList<String>();
    }

    public void logout() {

    }

    /**
     * Sets the cache path and debug mode first, then initializes the recording library with the
     * given context.
     */
    public static void initSmallVideo(Context context) {

        // 设置拍摄视频缓存路径
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        // On ZTE devices with no DCIM folder, the path is moved to the external card. For example,
        // /sdcard/DCIM becomes /sdcard-ext/DCIM/etcall/, while a path without /sdcard/ is left
        // unchanged.
        if (DeviceUtils.isZte()) {
            if (dcim.exists()) {
                VCamera.setVideoCachePath(dcim + "/etcall/");
            } else {
                VCamera.setVideoCachePath(dcim.getPath().replace("/sdcard/", "/sdcard-ext/") + "/etcall/");
            }
        } else {
            VCamera.setVideoCachePath(dcim + "/etcall/");
        }
        // 开启log输出
        VCamera.setDebugMode(true);
        // 初始化拍摄SDK
        VCamera.initialize(context);
    }
}
