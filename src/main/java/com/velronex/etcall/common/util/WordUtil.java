/*
 * Builds ACTION_VIEW intents for a local file path. Each intent tags the file with the MIME type
 * of Word, Excel, PowerPoint or PDF, so the system offers a viewer for that format.
 */
package com.velronex.etcall.common.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开本地文档的 Intent，交给系统中能查看该类型的应用
 */
public class WordUtil {

    public static Intent getWordFileIntent(String param) {
        return getFileIntent(param, "application/msword");
    }

    public static Intent getExcelFileIntent(String param) {
        return getFileIntent(param, "application/vnd.ms-excel");
    }

    public static Intent getPptFileIntent(String param) {
        return getFileIntent(param, "application/vnd.ms-powerpoint");
    }

    public static Intent getPdfFileIntent(String param) {
        return getFileIntent(param, "application/pdf");
    }

    private static Intent getFileIntent(String param, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the intent start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The path becomes a file URI, and the MIME type comes from the method called, not from
        // the file's extension.
        intent.setDataAndType(Uri.fromFile(new File(param)), type);
        return intent;
    }
}
