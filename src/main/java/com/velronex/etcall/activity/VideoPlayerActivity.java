/*
 * Plays the path extra in a VideoView created in code, with a MediaController for play, pause and
 * seek. start() is called before preparation, and playback begins once the video is ready.
 */
package com.velronex.etcall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 播放聊天中的小视频(path 为本地文件)
 */
public class VideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();
    }
}
