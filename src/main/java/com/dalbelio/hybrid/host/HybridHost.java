package com.dalbelio.hybrid.host;

import android.app.Activity;

/** What hosts an H5 page: the activity that shows it, when there is one. */
public interface HybridHost {
    Activity getActivity();
}
