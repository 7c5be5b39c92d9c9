// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.engine.api;

import android.app.Activity;

/** What draws a page. */
public interface Render {
    Activity getActivity();

    String getAppId();

    String getCurrentUri();

    void load(com.alibaba.ariver.engine.api.bridge.model.LoadParams params);
}
