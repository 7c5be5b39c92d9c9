package com.dalbelio.hybrid.host;

import android.app.Activity;

/** A page shown in an activity. */
public class HybridActivityHost implements HybridHost {
    private final Activity activity;

    public HybridActivityHost(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}
