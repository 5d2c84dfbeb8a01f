/*
 * Builds the screen from a single ImageView created in code, with no layout resource. Glide loads
 * the pic_path extra into it asynchronously, and a tap anywhere on the image finishes the
 * activity.
 */
package com.velronex.etcall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velronex.etcall.common.util.glide.GlideUtil;

/**
 * 查看聊天中的图片(pic_path 为本地路径或网址)，点击关闭
 */
public class PicShowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view becomes the whole content, so the image fills the window with ImageView's
        // default scaling.
        ImageView imageView = new ImageView(this);
        setContentView(imageView);
        GlideUtil.getGlide(this).load(getIntent().getStringExtra("pic_path")).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
