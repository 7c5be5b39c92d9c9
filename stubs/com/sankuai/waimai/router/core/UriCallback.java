// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// how a handler or interceptor hands a request on (onNext) or ends it with a code (onComplete).
package com.sankuai.waimai.router.core;

public interface UriCallback {
    void onNext();

    void onComplete(int resultCode);
}
