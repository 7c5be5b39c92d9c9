/*
 * Sends every routed request on to the home route with the wallet bottom tab selected, carrying
 * the incoming extras along.
 */
package com.cytavel.platform.pages;

import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriHandler;
import com.cytavel.router.HelloUriRequest;

public class WalletPage extends HelloUriHandler {
    @Override
    protected void handleInternal(HelloUriRequest request, HelloUriCallback callback) {
        // Unlike the other tab pages, this also copies the incoming URI's toTop query parameter
        // into an extra, passing on whatever that lookup returns when the parameter is absent.
        HelloRouter.build(request.getContext(), "/app/home")
                .putExtra("bottomTab", "wallet")
                .putExtra("toTop", request.getUri().getQueryParameter("toTop"))
                .putExtras(request.getExtras())
                .start();
    }

    @Override
    protected boolean shouldHandle(HelloUriRequest request) {
        return true;
    }
}
