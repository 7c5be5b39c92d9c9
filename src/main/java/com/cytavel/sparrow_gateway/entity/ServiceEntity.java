package com.cytavel.sparrow_gateway.entity;

import android.app.Activity;
import android.content.Context;

import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback;

import java.util.Map;

/** One call of a native service: its params, where its answer goes, and the page it came from (may be null). */
public class ServiceEntity {

    private final Context applicationContext;
    private final Activity activity;
    private final Map<String, Object> params;
    private final SparrowMethodCallback callback;

    public ServiceEntity(Context applicationContext, Activity activity, Map<String, Object> params, SparrowMethodCallback callback) {
        this.applicationContext = applicationContext;
        this.activity = activity;
        this.params = params;
        this.callback = callback;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public Activity getActivity() {
        return activity;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public SparrowMethodCallback getCallback() {
        return callback;
    }
}
