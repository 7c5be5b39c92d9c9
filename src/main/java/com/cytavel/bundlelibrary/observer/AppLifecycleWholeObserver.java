package com.cytavel.bundlelibrary.observer;

import android.content.Context;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cytavel.android.component.logger.core.HiLogger;

/**
 * Added to the process lifecycle: logs each time the whole app comes to the foreground and goes
 * to the background, with how long it stayed in the foreground.
 */
public class AppLifecycleWholeObserver implements LifecycleObserver {

    private final Context context;
    private long foregroundSince;

    public AppLifecycleWholeObserver(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        foregroundSince = SystemClock.elapsedRealtime();
        HiLogger.log("AppLifecycle", "app foreground");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        HiLogger.log("AppLifecycle", "app background after " + (SystemClock.elapsedRealtime() - foregroundSince) + "ms");
    }
}
