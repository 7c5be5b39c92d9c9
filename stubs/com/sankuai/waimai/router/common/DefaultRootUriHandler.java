// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// the app's root: the route table under the app's default scheme and host.
package com.sankuai.waimai.router.common;

import android.content.Context;

import com.sankuai.waimai.router.core.RootUriHandler;

public class DefaultRootUriHandler extends RootUriHandler {

    private final UriAnnotationHandler mAnnotationHandler;

    public DefaultRootUriHandler(Context context, String defaultScheme, String defaultHost) {
        super(context);
        mAnnotationHandler = new UriAnnotationHandler(defaultScheme, defaultHost);
        addChildHandler(mAnnotationHandler);
    }

    @Override
    public void lazyInit() {
        mAnnotationHandler.lazyInit();
    }
}
