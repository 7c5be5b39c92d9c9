/*
 * Sends every routed request on to the home route with the travel bottom tab selected, carrying
 * the incoming request's extras along; the callback is never used, and shouldHandle accepts any
 * request.
 */
package com.cytavel.platform.pages;

import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriCallback;
import com.cytavel.router.HelloUriHandler;
import com.cytavel.router.HelloUriRequest;

public class TravelPage extends HelloUriHandler {
    @Override
    protected void handleInternal(HelloUriRequest request, HelloUriCallback callback) {
        HelloRouter.build(request.getContext(), "/app/home")
                .putExtra("bottomTab", "travel")
                .putExtras(request.getExtras())
                .start();
    }

    @Override
    protected boolean shouldHandle(HelloUriRequest request) {
        return true;
    }
}
