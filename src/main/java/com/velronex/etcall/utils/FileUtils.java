/*
 * Turns FileUtil's storage search into AudioFile entries for the file chooser, copying the name
 * and path and writing the size in megabytes. duration and selected are left unset.
 */
package com.velronex.etcall.utils;

import android.content.Context;

import com.velronex.etcall.beans.FileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择文件页用的文件列表：与 FileUtil 查找相同，大小写成 "3.75M" 的形式
 */
public class FileUtils {

    public static List<AudioFile> getSpecificTypeOfFile(Context context, String[] extension) {
        List<AudioFile> audioFiles = new ArrayList<>();
        for (FileInfo info : FileUtil.getSpecificTypeOfFile(context, extension)) {
            AudioFile audioFile = new AudioFile();
            audioFile.setFilename(info.getName());
            audioFile.setFilePath(info.getUrl());
            // The byte count is divided by 1024 twice and printed with two decimals; Locale.US
            // keeps a dot as the separator. Example: 3,932,160 bytes gives "3.75M".
            audioFile.setSize(String.format(Locale.US, "%.2fM", info.getFileSize() / 1024f / 1024f));
            audioFiles.add(audioFile);
        }
        return audioFiles;
    }
}
