package com.dalbelio.hybrid.host;

import android.app.Activity;

/** A page whose activity is not known (it may be null). */
public class HybridDefaultHost implements HybridHost {
    private final Activity activity;

    public HybridDefaultHost(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}
