/*
 * Runs a one-shot timeout: startTimer schedules a Timer task that calls the TimeoutCallback after
 * delay milliseconds and then discards that timer; a new startTimer replaces a pending one, and
 * cancelTimer stops it before it fires.
 */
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
     * Held softly, so the garbage collector may clear it under memory pressure, and the task then
     * calls nothing.
     */
    private SoftReference<TimeoutCallback> callbackRef;

    public WatcherDog(TimeoutCallback callback) {
        callbackRef = new SoftReference<>(callback);
    }

    public synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public synchronized void startTimer(long delay) {
        if (timer != null) { // 先取消已有的计时器
            cancelTimer();
        }

        final Timer current = new Timer();
        timer = current;
        // 启动计时器
        current.schedule(new TimerTask() {
            @Override
            public void run() {
                TimeoutCallback callback = callbackRef != null ? callbackRef.get() : null;
                if (callback != null) {
                    callback.onTimeout();
                }
                // Skips cancelling if the callback already started a newer timer, which must keep
                // running.
                synchronized (WatcherDog.this) {
                    if (timer == current) {
                        cancelTimer();
                    }
                }
            }
        }, delay);
    }

    public interface TimeoutCallback {
        void onTimeout();
    }
}
