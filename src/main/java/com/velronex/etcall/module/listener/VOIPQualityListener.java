/*
 * Shows call network quality in a TextView. onQuality wraps the text in a message with what = 10
 * and sends it to a Handler. The Handler was created with the Looper of the thread that built this
 * listener, so it sets the text on that thread.
 */
package com.velronex.etcall.module.listener;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.velronex.etcall.common.util.StringUtil;

public class VOIPQualityListener {

    private TextView tvNetWort;
    /**
     * Uses the no-argument Handler constructor, so this listener must be built on a thread that
     * has a Looper, normally the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String quality = (String) msg.obj;
            // Ignores other message codes and null or empty quality text, so the label keeps its
            // last value.
            if (msg.what == 10 && StringUtil.isNotEmpty(quality)) {
                tvNetWort.setText("网络质量:" + quality);
            }
            super.handleMessage(msg);
        }
    };

    public VOIPQualityListener(TextView tvNetWort) {
        this.tvNetWort = tvNetWort;
    }

    public void onQuality(String quality) {
        Message msg = handler.obtainMessage();
        msg.what = 10;
        msg.obj = quality;
        handler.sendMessage(msg);

    }

}
