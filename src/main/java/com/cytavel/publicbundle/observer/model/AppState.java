package com.cytavel.publicbundle.observer.model;

import androidx.lifecycle.MutableLiveData;

/**
 * Whether the app is in the background, and which activity is on top (its class name), as the
 * app's lifecycle observers report them. backGroundState tells observers of each change.
 */
public final class AppState {

    private static final AppState INSTANCE = new AppState();

    public final MutableLiveData<Boolean> backGroundState = new MutableLiveData<>();

    private volatile boolean backGround;
    private volatile String topActivity;

    private AppState() {
    }

    public static AppState getInstance() {
        return INSTANCE;
    }

    public boolean isBackGround() {
        return backGround;
    }

    /**
     * Call on the main thread.
     */
    public void setBackGround(boolean isBackGround) {
        backGround = isBackGround;
        backGroundState.setValue(isBackGround);
    }

    public String getTopActivity() {
        return topActivity;
    }

    public void setTopActivity(String activityName) {
        topActivity = activityName;
    }
}
