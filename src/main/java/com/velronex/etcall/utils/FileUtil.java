package com.velronex.etcall.utils;

import android.content.Context;
import android.os.Environment;

import com.velronex.etcall.beans.FileInfo;
import com.velronex.etcall.common.util.TimeUtils;
import com.velronex.etcall.common.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件工具：后缀、大小，以及在存储卡上查找指定后缀的文件
 */
public class FileUtil {

    /**
     * The text after the last dot, case kept; "" when the name has no dot.
     */
    public static String getSuffix(String name) {
        int index = name.lastIndexOf(".");
        return index < 0 ? "" : name.substring(index + 1);
    }

    public static String getFileSize(File file) {
        return Utils.getSize(file.length());
    }

    /**
     * Walks the external storage for files whose names end with one of the extensions (".doc"
     * and the like). Slow on a full card, so callers run it off the main thread.
     */
    public static ArrayList<FileInfo> getSpecificTypeOfFile(Context context, String[] extension) {
        ArrayList<FileInfo> files = new ArrayList<>();
        addFiles(Environment.getExternalStorageDirectory(), extension, files);
        return files;
    }

    private static void addFiles(File dir, String[] extension, ArrayList<FileInfo> files) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File file : list) {
            if (file.isDirectory()) {
                addFiles(file, extension, files);
                continue;
            }
            for (String ext : extension) {
                if (file.getName().endsWith(ext)) {
                    FileInfo info = new FileInfo();
                    info.setName(file.getName());
                    info.setUrl(file.getPath());
                    info.setFileSize(file.length());
                    info.setTime(TimeUtils.getNianyueri(file.lastModified()));
                    files.add(info);
                    break;
                }
            }
        }
    }
}
