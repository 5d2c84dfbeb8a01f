/*
 * Records microphone audio to a new AMR file while the button is held. A press runs startRecord,
 * which creates the storage folder, picks a random file name and starts a MediaRecorder. A release
 * or cancel runs stopRecord, which stops and frees the recorder and restores the saved label. The
 * recorder, file path, start time and old label are shared fields, so stopRecord depends on
 * startRecord having run for the same gesture.
 */
package com.velronex.etcall.common.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.velronex.etcall.constants.Constants;

import java.io.File;
import java.util.UUID;

/**
 * 按住录音的按钮：按下开始录音，抬起结束并把时长(秒)和文件路径交给监听器，手势被取消时丢弃录音
 */
public class AudioRecordButton extends Button {

    private AudioFinishRecorderListener mListener;
    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;
    private CharSequence mText;

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_UP:
                stopRecord(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopRecord(false);
                break;
        }
        // The event still goes on to Button, so the pressed state and click handling keep working.
        return super.onTouchEvent(event);
    }

    private void startRecord() {
        File dir = new File(Environment.getExternalStorageDirectory() + Constants.my_app);
        dir.mkdirs();
        // A random UUID name gives each recording its own file.
        mFilePath = new File(dir, UUID.randomUUID().toString() + ".amr").getPath();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The start time is taken only after the recorder has started, and the label is saved so
        // that stopRecord can restore it.
        mStartTime = System.currentTimeMillis();
        mText = getText();
        setText("松开 结束");
    }

    private void stopRecord(boolean finished) {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (Exception e) {
            // stop throws when nothing was recorded, e.g. after a very short press
            e.printStackTrace();
        }
        mRecorder.release();
        // Nulling the recorder makes any later stop call return at the guard until the next press.
        mRecorder = null;
        setText(mText);
        if (finished && mListener != null) {
            // The duration is in seconds with a fraction: a 2,350 ms hold gives 2.35.
            mListener.onFinished((System.currentTimeMillis() - mStartTime) / 1000f, mFilePath);
        } else {
            // A cancelled gesture, or a finished one with no listener, deletes the file.
            new File(mFilePath).delete();
        }
    }
}
