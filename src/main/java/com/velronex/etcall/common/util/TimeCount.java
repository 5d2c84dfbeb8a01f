package com.velronex.etcall.common.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown that disables the button on each tick and re-enables it on finish. It keeps the button
 * for the timer's lifetime.
 */
public class TimeCount extends CountDownTimer {

    private Button bt_vf_code;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public TimeCount(long millisInFuture, long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);
        bt_vf_code = btn;
    }

    @Override
    public void onFinish() {//计时完毕时触发

        bt_vf_code.setText("重新验证");
        bt_vf_code.setClickable(true);

    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示

        bt_vf_code.setClickable(false);
        // Integer division rounds down, so 59999 ms shows "59秒".
        bt_vf_code.setText(millisUntilFinished / 1000 + "秒");

    }

}
