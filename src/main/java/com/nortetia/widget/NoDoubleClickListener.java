/*
 * Click filter. onClick stamps time from the monotonic elapsedRealtime clock and forwards only
 * when no click has passed yet (-1) or 1000 ms have gone by. Ignored clicks leave the stamp
 * unchanged.
 */
package com.nortetia.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：距上一次生效的点击不足 1000 毫秒的点击被忽略。
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private long lastClickTime = -1;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime < 0 || now - lastClickTime >= 1000) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
