package com.cytavel.platform.pages;

import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriHandler;
import com.cytavel.router.HelloUriRequest;

public class MePage extends HelloUriHandler {
    @Override
    protected void handleInternal(HelloUriRequest request, HelloUriCallback callback) {
        // The caller's extras are added after the tab key, so any extras on the request travel on
        // to the home route.
        HelloRouter.build(request.getContext(), "/app/home")
                .putExtra("bottomTab", "me")
                .putExtras(request.getExtras())
                .start();
    }

    /**
     * Every request is accepted; Me, Travel and Wallet all open the same home route and differ
     * only in the bottomTab value.
     */
    @Override
    protected boolean shouldHandle(HelloUriRequest request) {
        // Accepts every request, like the other tab pages; the tab choice is made in
        // handleInternal.
        return true;
    }
}
