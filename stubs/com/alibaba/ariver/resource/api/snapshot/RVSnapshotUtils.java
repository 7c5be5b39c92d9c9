// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.resource.api.snapshot;

import com.alibaba.ariver.app.api.App;

/** Facts about a tiny app's pages. */
public final class RVSnapshotUtils {
    private RVSnapshotUtils() {
    }

    /** Whether url is the app's first page. */
    public static boolean isHomePage(App app, String url) {
        return app != null && url != null && url.equals(app.getHomePageUrl());
    }
}
