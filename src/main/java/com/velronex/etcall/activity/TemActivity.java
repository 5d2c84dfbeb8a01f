/*
 * Copies the video_uri and video_screenshot extras into EtApplication's static videoPath and
 * picPath, then opens ChatActivity.
 */
package com.velronex.etcall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velronex.etcall.R;

/**
 * 临时的activity
 */
public class TemActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tem);
        Intent intent = getIntent();
        String video_uri = intent.getStringExtra("video_uri");
        String video_screenshot = intent.getStringExtra("video_screenshot");
        EtApplication.videoPath = video_uri;
        EtApplication.picPath = video_screenshot;
        Intent chatIntent = new Intent(this, ChatActivity.class);
        startActivity(chatIntent);
        // Finishes at once, so this activity only passes data through.
        finish();
    }
}
