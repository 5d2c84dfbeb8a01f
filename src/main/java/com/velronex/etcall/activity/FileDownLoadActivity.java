/*
 * Shows one document attachment and either opens it in an external viewer or downloads it first.
 * The caller passes file_url, file_name and file_type, and file_url is tested as a local path:
 * when a file exists there, the button opens it instead of downloading. A download is an xUtils
 * POST to the LAN server named in preferences, saved under myapp on external storage, with
 * progress reported through this activity's ProgressCallback methods. On success the message
 * record gets the local path, and the same button turns into a preview of that file.
 */
package com.velronex.etcall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.StringUtil;
import com.velronex.etcall.common.util.Utils;
import com.velronex.etcall.common.util.WordUtil;
import com.velronex.etcall.module.db.MsgDAO;
import com.velronex.etcall.utils.Log;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FileDownLoadActivity extends Activity implements View.OnClickListener, Callback.ProgressCallback<File> {
    private ImageView left_img;
    private ImageView downLoadType;
    private TextView content_tv;
    private TextView tv_fileName;
    private TextView tv_downLoad;
    private TextView tv_downLoadState;
    private ProgressBar downLoadDetail;
    private LinearLayout layout_downLoad;
    private String downLoadURL;
    private String fileName;
    private String fileType;

    /**
     * Server base URL from the lan_app preference, placed in front of the download endpoint.
     */
    private String lan_app;
    /**
     * True once downLoadURL names a local file; it decides whether the button previews or
     * downloads.
     */
    private boolean exists;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_down_load);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        tv_downLoad.setOnClickListener(this);
        left_img.setOnClickListener(this);
    }

    private void initView() {
        downLoadType = (ImageView) findViewById(R.id.downLoadType);
        tv_fileName = (TextView) findViewById(R.id.tv_fileName);
        tv_downLoad = (TextView) findViewById(R.id.tv_downLoad);
        tv_downLoadState = (TextView) findViewById(R.id.tv_downLoadState);
        downLoadDetail = (ProgressBar) findViewById(R.id.downLoadDetail);
        layout_downLoad = (LinearLayout) findViewById(R.id.layout_downLoad);

        left_img = (ImageView) findViewById(R.id.left_img);
        content_tv = (TextView) findViewById(R.id.content_tv);
        content_tv.setText("文件下载预览");
    }

    private void initData() {
        downLoadDetail.setMax(100);
        lan_app = SPTool.getString("lan_app", "");
        layout_downLoad.setVisibility(View.GONE);
        Intent intent = getIntent();
        downLoadURL = intent.getStringExtra("file_url");
        fileName = intent.getStringExtra("file_name");
        fileType = intent.getStringExtra("file_type");
        // The incoming URL is tested as a local path, so any value that is not an existing file,
        // such as a remote URL, counts as not yet downloaded.
        exists = exists(downLoadURL);
        Log.e("FileDown", "downLoadURL  " + downLoadURL + " fileName " + fileName + " fileType " + fileType);
        Log.e("FileDown", "exists " + exists);

        initFileType(fileType);
        tv_fileName.setText(fileName);
        if (exists) {
            tv_downLoad.setText("预览");
        } else {
            tv_downLoad.setText("下载");
        }
    }

    private void initFileType(String fileType) {
        // Picks the icon by extension; any other type leaves the image unchanged.
        switch (fileType) {
            case "docx":
            case "doc":
                downLoadType.setImageResource(R.mipmap.news_word);
                break;
            case "xlsx":
            case "xls":
                downLoadType.setImageResource(R.mipmap.news_excel);
                break;
            case "ppt":
            case "pptx":
                downLoadType.setImageResource(R.mipmap.news_ppt);
                break;
            case "pdf":
                downLoadType.setImageResource(R.mipmap.news_pdf);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
            case R.id.tv_downLoad:
                // When the file is local, downLoadURL holds its path and the file opens at once;
                // the return skips the download.
                if (exists) {
                    opeanFile(downLoadURL);
                    return;
                }
                // A name that is empty or resolves outside the base folder gives null, and then no
                // request is sent.
                File saveFile = getSaveFile(fileName);
                if (saveFile == null) {
                    Log.e("FileDown", "invalid file name " + fileName);
                    break;
                }
                RequestParams params = new RequestParams(lan_app + "/ETCallServer/contact/download");
                // The server is told which file to send by the original URL, passed as the
                // filename query parameter.
                params.addQueryStringParameter("filename", downLoadURL);
                params.setSaveFilePath(saveFile.getPath());
                x.http().post(params, this);
                break;
        }
    }

    private void opeanFile(String downLoadURL) {
        // Chooses the viewer intent by type; a type not listed here starts nothing.
        switch (fileType) {
            case "docx":
            case "doc":
                startActivity(WordUtil.getWordFileIntent(downLoadURL));
                break;
            case "xlsx":
            case "xls":
                startActivity(WordUtil.getExcelFileIntent(downLoadURL));
                break;
            case "ppt":
            case "pptx":
                startActivity(WordUtil.getPptFileIntent(downLoadURL));
                break;
            case "pdf":
                startActivity(WordUtil.getPdfFileIntent(downLoadURL));
                break;
        }
    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {
        // Hiding the button during the transfer keeps it from being pressed again until onSuccess
        // or onError shows it.
        layout_downLoad.setVisibility(View.VISIBLE);
        tv_downLoad.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        Log.e(" onLoading ", " total " + total + " current " + current);
        tv_downLoadState.setText("下载中...(" + Utils.getSize(current) + "/" + Utils.getSize(total) + ")");
        // The percentage comes from the byte counts: for example, 512 of 2048 bytes gives 0.25 *
        // 100 = 25.
        downLoadDetail.setProgress((int) (((float) current / total) * 100));
    }

    @Override
    public void onSuccess(File result) {
        tv_downLoadState.setText("下载完成");
        tv_downLoad.setText("预览");
        Log.e(" onSuccess ", " result " + result.getPath() + "  " + result.getAbsolutePath());
        // This call uses the original URL, so it has to come before downLoadURL is replaced by the
        // local path two lines down.
        MsgDAO.updateFilePath(downLoadURL, result.getPath());
        exists = true;
        // From here on the button previews: exists is true, and downLoadURL holds the saved file's
        // path, which opeanFile passes to the viewer intent.
        downLoadURL = result.getPath();
        EtApplication.isDownLoad = true;

        layout_downLoad.setVisibility(View.INVISIBLE);
        tv_downLoad.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("FileDownLoad", " Error " + ex.toString());
        // The progress area says so, and the button comes back for another try.
        tv_downLoadState.setText("下载失败");
        tv_downLoad.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * Resolves name inside <external storage>/myapp and compares canonical paths, returning the
     * file only if it stays inside that folder. Example: report.pdf resolves to myapp/report.pdf
     * and is returned, but ../report.pdf resolves beside myapp and gives null. Empty names and IO
     * failures also give null.
     */
    private File getSaveFile(String name) {
        if (!StringUtil.isNotEmpty(name)) {
            return null;
        }
        File baseDir = new File(Environment.getExternalStorageDirectory(), "myapp");
        File target = new File(baseDir, name);
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            // The trailing separator keeps a sibling folder such as myapp2 from matching the myapp
            // prefix.
            if (target.getCanonicalPath().startsWith(basePath)) {
                return target;
            }
        } catch (IOException e) {
            Log.e("FileDown", " Error " + e.toString());
        }
        return null;
    }

    /**
     * Empty or null paths count as not existing, without touching the file system.
     */
    private boolean exists(String path) {
        boolean exists = false;
        if (StringUtil.isNotEmpty(path)) {
            File file = new File(path);
            exists = file.exists();
        }
        return exists;
    }
}
