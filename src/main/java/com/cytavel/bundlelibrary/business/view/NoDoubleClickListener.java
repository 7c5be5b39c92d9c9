package com.cytavel.bundlelibrary.business.view;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets one click through and ignores the clicks that follow it within the
 * interval, so a quick second tap does not run the action twice.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
