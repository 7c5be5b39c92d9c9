// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// a handler that ends a request by starting the Activity of the Intent it makes.
package com.sankuai.waimai.router.activity;

import android.content.Intent;

import com.sankuai.waimai.router.components.RouterComponents;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

public abstract class AbsActivityHandler extends UriHandler {

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        Intent intent = createIntent(request);
        if (intent == null || intent.getComponent() == null) {
            callback.onComplete(UriResult.CODE_ERROR);
            return;
        }
        intent.setData(request.getUri());
        callback.onComplete(RouterComponents.startActivity(request, intent));
    }

    protected abstract Intent createIntent(UriRequest request);
}
