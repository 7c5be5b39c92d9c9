// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// a step that a request passes before its handler; it calls onNext to go on or onComplete to stop.
package com.sankuai.waimai.router.core;

public interface UriInterceptor {
    void intercept(UriRequest request, UriCallback callback);
}
