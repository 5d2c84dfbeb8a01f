/*
 * Shows the chat layout and looks up its image and text views when the activity is created.
 */
package com.velronex.etcall.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronex.etcall.R;

public class ChatDemoActivity extends Activity {
	
	private ImageView left_img;
	private TextView content_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Views must be looked up after setContentView, because findViewById returns null before
		// the layout is attached.
		iniView();
		initListener();
		initData();
	}
	
	private void iniView() {
		left_img = (ImageView) findViewById(R.id.left_img);
		content_tv = (TextView) findViewById(R.id.content_tv);
	}
	private void initListener() {
	}
	private void initData() {
	}

}
