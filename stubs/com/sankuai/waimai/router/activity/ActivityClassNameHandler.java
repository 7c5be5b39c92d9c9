// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// opens the Activity that a route names by its class name.
package com.sankuai.waimai.router.activity;

import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;

public class ActivityClassNameHandler extends AbsActivityHandler {

    private final String mClassName;

    public ActivityClassNameHandler(String className) {
        mClassName = className;
    }

    @Override
    protected Intent createIntent(UriRequest request) {
        return new Intent().setClassName(request.getContext(), mClassName);
    }
}
