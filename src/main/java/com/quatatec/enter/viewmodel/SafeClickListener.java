package com.quatatec.enter.viewmodel;

import android.os.SystemClock;
import android.view.View;

/** 过滤短时间内的重复点击，第一次点击总会通过 */
public abstract class SafeClickListener implements View.OnClickListener {
    /**
     * In milliseconds. For clicks at 0, 500 and 900 ms, the first passes, the second is dropped
     * (500 < 800) and the third passes (900 - 0 >= 800).
     */
    private static final long MIN_CLICK_INTERVAL = 800;
    /**
     * -1 marks that no click has passed yet; the time is kept per listener instance, so each
     * button filters on its own.
     */
    private long lastClickTime = -1;

    protected abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        // elapsedRealtime does not follow wall-clock changes, so setting the device clock does not
        // affect the filter.
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime < 0 || now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onSingleClick(v);
        }
    }
}
