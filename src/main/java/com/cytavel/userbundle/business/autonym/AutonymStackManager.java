package com.cytavel.userbundle.business.autonym;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pages of one real-name (autonym) flow, each under its class's simple name while it is open.
 */
public class AutonymStackManager {

    private static final AutonymStackManager INSTANCE = new AutonymStackManager();

    private final Map<String, WeakReference<Activity>> mActivities = new LinkedHashMap<>();

    public static AutonymStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        String name = activity.getClass().getSimpleName();
        mActivities.remove(name);
        mActivities.put(name, new WeakReference<>(activity));
    }

    public synchronized void removeActivity(String simpleName) {
        mActivities.remove(simpleName);
    }
}
