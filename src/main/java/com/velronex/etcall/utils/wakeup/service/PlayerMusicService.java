package com.velronex.etcall.utils.wakeup.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.IBinder;

/**
 * 无声音乐保活: while started it plays one second of silence in an endless loop, so the process
 * keeps playing audio. The app has no sound file; the silence is made in memory.
 */
public class PlayerMusicService extends Service {

    private static final int SAMPLE_RATE = 8000;

    private AudioTrack mAudioTrack;

    @Override
    public void onCreate() {
        super.onCreate();
        // 16-bit mono: two bytes a frame.
        byte[] silence = new byte[SAMPLE_RATE * 2];
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, silence.length, AudioTrack.MODE_STATIC);
        mAudioTrack.write(silence, 0, silence.length);
        mAudioTrack.setLoopPoints(0, SAMPLE_RATE, -1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mAudioTrack.play();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mAudioTrack.stop();
        mAudioTrack.release();
        super.onDestroy();
    }
}
