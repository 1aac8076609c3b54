/*
 * Text button that counts down from 60 in one-second steps posted to the view itself. start
 * disables the button and the linked phone field; stop enables both again, resets the label and
 * tells the optional listener. stop runs both when called directly and when the count reaches
 * zero.
 */
package com.quatatec.enter.viewmodel.others;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

/** 获取验证码按钮：发送后 60 秒倒计时，期间不可点击，手机号不可修改 */
public class CountDownTextView extends TextView {
    private static final int COUNT_DOWN_SECONDS = 60;
    private EditText phoneEditText;
    private OnCountDownStopListener stopListener;
    /**
     * Seconds still to show; each tick displays it and then decrements it.
     */
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Tracing from start: labels "60s" down to "1s" are shown one second apart, leaving 0,
            // and the next tick a second later calls stop.
            if (secondsLeft <= 0) {
                stop();
                return;
            }
            setText(secondsLeft + "s");
            secondsLeft--;
            postDelayed(this, 1000);
        }
    };

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhoneEditText(EditText phoneEditText) {
        this.phoneEditText = phoneEditText;
    }

    public void setOnCountDownStopListeners(OnCountDownStopListener listener) {
        this.stopListener = listener;
    }

    public void start() {
        // Removing any pending tick first means a second start restarts from 60 instead of running
        // two ticks at once.
        removeCallbacks(tick);
        secondsLeft = COUNT_DOWN_SECONDS;
        setEnabled(false);
        if (phoneEditText != null) {
            phoneEditText.setEnabled(false);
        }
        // Runs the first tick right away so "60s" appears without a one-second delay.
        tick.run();
    }

    public void stop() {
        // Cancels any pending tick; the stop listener is told even when the countdown ended early
        // or was not running.
        removeCallbacks(tick);
        setText("获取验证码");
        setEnabled(true);
        if (phoneEditText != null) {
            phoneEditText.setEnabled(true);
        }
        if (stopListener != null) {
            stopListener.onCountDownStop();
        }
    }

    public interface OnCountDownStopListener {
        void onCountDownStop();
    }
}
