// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// the entry of every request: runs the chain, then tells the request's own listener and the global one.
package com.sankuai.waimai.router.core;

import android.content.Context;

public class RootUriHandler extends ChainedHandler {

    private final Context mContext;
    private OnCompleteListener mGlobalOnCompleteListener;

    public RootUriHandler(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setGlobalOnCompleteListener(OnCompleteListener listener) {
        mGlobalOnCompleteListener = listener;
    }

    /** Loads what the handlers register lazily; called once the services are in. */
    public void lazyInit() {
    }

    public void startUri(final UriRequest request) {
        if (request == null) {
            return;
        }
        if (request.getContext() == null || request.getUri() == null || request.getUri().toString().isEmpty()) {
            complete(request, UriResult.CODE_BAD_REQUEST);
            return;
        }
        handle(request, new UriCallback() {
            @Override
            public void onNext() {
                complete(request, UriResult.CODE_NOT_FOUND);
            }

            @Override
            public void onComplete(int resultCode) {
                complete(request, resultCode);
            }
        });
    }

    private void complete(UriRequest request, int resultCode) {
        Debugger.i("request %s completed with %d", request, resultCode);
        OnCompleteListener own = request.getOnCompleteListener();
        if (resultCode == UriResult.CODE_SUCCESS) {
            if (own != null) {
                own.onSuccess(request);
            }
            if (mGlobalOnCompleteListener != null) {
                mGlobalOnCompleteListener.onSuccess(request);
            }
        } else {
            if (own != null) {
                own.onError(request, resultCode);
            }
            if (mGlobalOnCompleteListener != null) {
                mGlobalOnCompleteListener.onError(request, resultCode);
            }
        }
    }
}
