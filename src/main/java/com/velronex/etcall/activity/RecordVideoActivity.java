/*
 * Records a clip with the legacy Camera and MediaRecorder APIs. The camera is opened and previewed
 * only once the surface exists. Each button tap either starts or stops recording depending on
 * whether recorder is null, so recorder also serves as the recording flag. Stopping writes a JPEG
 * thumbnail next to the MP4, fills the result intent and finishes. Destroying the surface tears
 * down the timer, then the recorder, then the camera.
 */
package com.velronex.etcall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.common.util.StringUtil;

import java.io.FileOutputStream;

import mabeijianxi.camera.VCamera;

/**
 * 录制小视频：预览摄像头，点一次开始、再点一次结束，视频存到 VCamera 的缓存目录，
 * 以 video_path、video_screenshot(首帧截图)和 duration(秒)返回给聊天页
 */
public class RecordVideoActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback {

    private SurfaceView sv_record;
    private Button bt_record;
    private TextView tv_record_time;
    private Camera camera;
    /**
     * Non-null only while recording; onClick, stopRecord and surfaceDestroyed all rely on this.
     */
    private MediaRecorder recorder;
    private String videoPath;
    /**
     * Taken from elapsedRealtime, so the timer and duration are not affected by wall clock
     * changes.
     */
    private long startTime;
    private Handler handler = new Handler();

    /**
     * Shows whole seconds since startTime, read fresh from the clock each time, so delays in
     * posting do not pile up in the value. For example, 2.5 s shows 2. The task re-posts itself
     * until removeCallbacks runs in stopRecord or surfaceDestroyed.
     */
    private Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            tv_record_time.setText(StringUtil.FormatSecond((SystemClock.elapsedRealtime() - startTime) / 1000));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_video_layout);
        // 设置拍摄视频缓存路径
        EtApplication.initSmallVideo(this);
        sv_record = (SurfaceView) findViewById(R.id.sv_record);
        bt_record = (Button) findViewById(R.id.bt_record);
        tv_record_time = (TextView) findViewById(R.id.tv_record_time);
        // The camera is opened in surfaceCreated, so nothing is held before the preview can be
        // shown.
        sv_record.getHolder().addCallback(this);
        bt_record.setOnClickListener(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() opens the first back-facing camera and throws if the camera is busy.
            // In that case camera stays null, and a later tap fails inside startRecord's try.
            camera = Camera.open();
            // Rotates only the preview; the recorded file gets the matching 90 degrees through
            // setOrientationHint.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Leaving the screen mid-recording releases the recorder without stop and sets no result.
        handler.removeCallbacks(timeTask);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (recorder == null) {
            startRecord();
        } else {
            stopRecord();
        }
    }

    private void startRecord() {
        videoPath = VCamera.getVideoCachePath() + System.currentTimeMillis() + ".mp4";
        try {
            // The camera must be unlocked before setCamera can use it. A null camera throws here,
            // and the catch turns that into a quiet return.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder needs this order: sources, then output format, then encoders and
            // output file, then prepare and start. Calling these out of order throws
            // IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOrientationHint(90);
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(sv_record.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            return;
        }
        // Set only after start() succeeds, so the displayed time counts from the real start.
        startTime = SystemClock.elapsedRealtime();
        bt_record.setText("完成");
        handler.post(timeTask);
    }

    private void stopRecord() {
        handler.removeCallbacks(timeTask);
        try {
            // stop() throws when no valid data was captured, as after a very quick second tap. The
            // error is logged and the recorder is still released.
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        // Truncated to whole seconds, so 5900 ms elapsed gives 5.
        int duration = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        // 截取首帧作为视频封面
        String screenshot = videoPath.replace(".mp4", ".jpg");
        // screenshot is videoPath with .mp4 replaced, so .../123.mp4 becomes .../123.jpg in the
        // same folder. If the video cannot be decoded, this returns null and no JPEG is written.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap != null) {
            try {
                FileOutputStream out = new FileOutputStream(screenshot);
                // JPEG at quality 80 out of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("video_path", videoPath);
        // The screenshot path is sent even when no thumbnail was written, so the receiver cannot
        // assume the file exists.
        intent.putExtra("video_screenshot", screenshot);
        intent.putExtra("duration", duration);
        setResult(RESULT_OK, intent);
        finish();
    }
}
