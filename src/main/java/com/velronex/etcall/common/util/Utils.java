package com.velronex.etcall.common.util;

import android.os.Environment;

/**
 * File helpers and the listener that gets chat upload/download progress.
 */
public class Utils {

    public static UpdateData listener;

    public static void registeListener(UpdateData updateData) {
        listener = updateData;
    }

    /**
     * 文件大小: 字节, KB, MB or GB, e.g. 2048 gives "2.00KB".
     */
    public static String getSize(long size) {
        if (size < 1024) {
            return size + "字节";
        } else if (size < 1024 * 1024) {
            return String.format("%.2fKB", size / 1024f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format("%.2fMB", size / (1024f * 1024));
        }
        return String.format("%.2fGB", size / (1024f * 1024 * 1024));
    }

    /**
     * The name after the last "/", the whole text if it has none.
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * External storage root, ending in "/". Read while Constants loads, so it uses no context.
     */
    public static String getAppDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/";
    }

    public interface UpdateData {
        void onUpLoadUpdateData(int position, int progress);

        void onDownLoadUpdateData(int position, int progress);

        void onFileUpLoadUpdateData(int position, int progress);
    }
}
