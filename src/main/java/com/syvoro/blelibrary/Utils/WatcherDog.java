package com.syvoro.blelibrary.Utils;

import java.lang.ref.SoftReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 处理各种超时部分
 */

public class WatcherDog {
    /** 计时器 */
    private Timer timer;
    /**
     * Soft reference, so a pending timer does not keep the callback alive. If the callback has
     * been collected, the timeout does nothing.
     */
    private SoftReference<TimeoutCallback> callbackRef;

    public WatcherDog(TimeoutCallback callback) {
        callbackRef = new SoftReference<>(callback);
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void startTimer(long delay) {
        if (timer != null) { // 先取消已有的计时器
            cancelTimer();
        }

        // A new Timer on each start, because a cancelled Timer cannot schedule again.
        timer = new Timer();
        // 启动计时器
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onTimeout();
                }
                cancelTimer();
            }
        }, delay);
    }

    public interface TimeoutCallback {
        void onTimeout();
    }
}
