/*
 * Runs the app update in two steps. getDialog shows a non-cancellable prompt with the update
 * notes, and only its confirm button starts downLoad. downLoad shows a horizontal progress dialog
 * and fetches the package with xUtils into a folder under external storage. It feeds progress into
 * the dialog and, on success, launches the system package installer on the saved file.
 */
package com.velronex.etcall.common.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 版本更新: shows the update log, downloads the new package with progress and hands it to the
 * system installer.
 */
public class DownloadManager {

    /**
     * With no negative button and setCancelable(false), the only way out of this prompt is to
     * start the update.
     */
    public static void getDialog(final Context context, final String url, String log) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(log)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downLoad(context, url);
                    }
                })
                .show();
    }

    private static void downLoad(final Context context, String url) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新...");
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();

        RequestParams params = new RequestParams(url);
        // The saved file keeps the URL's last path segment as its name; a URL ending in
        // /files/app.apk is saved as myapp/app.apk under the storage root.
        params.setSaveFilePath(Environment.getExternalStorageDirectory() + "/myapp/" + url.substring(url.lastIndexOf("/") + 1, url.length()));
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Progress is scaled to the dialog's 0 to 100 range; 512 of 2048 bytes gives 25.
                progressDialog.setProgress((int) ((float) current / total * 100));
            }

            @Override
            public void onSuccess(File result) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
                // NEW_TASK lets the installer start even when the given context is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("DownloadManager", " ERROR " + ex.toString());
                ToastUtil.showShort(context, "下载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after onSuccess, onError or onCancelled, so the progress dialog closes in
                // every case.
                progressDialog.dismiss();
            }
        });
    }
}
