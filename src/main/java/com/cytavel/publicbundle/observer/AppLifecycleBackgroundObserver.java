package com.cytavel.publicbundle.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cytavel.publicbundle.observer.model.AppState;

/**
 * Added to the process lifecycle: the app is in the foreground from its first started activity
 * and in the background once its last one stops.
 */
public class AppLifecycleBackgroundObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        AppState.getInstance().setBackGround(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        AppState.getInstance().setBackGround(true);
    }
}
