package com.cytavel.atlas.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.cytavel.startup.TaskDispatcher;

/**
 * Tells whether a cold start went straight to the portal (the home screen): only then do the
 * launch times that UpRecordU records measure the start. initFilter watches for the first
 * activity the process creates.
 */
public class PortalTraceFilter {

    private static final String PORTAL = "com.cytavel.atlas.business.portal.PortalActivity";

    private final Context context;
    private volatile String firstActivity;

    public PortalTraceFilter(Context context) {
        this.context = context;
    }

    public void initFilter() {
        Application application = context instanceof Application ? (Application) context : TaskDispatcher.getApplication();
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                firstActivity = activity.getClass().getName();
                application.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** True when the first activity of the process was the portal; false before any. */
    public boolean isPortalFirst() {
        return PORTAL.equals(firstActivity);
    }
}
