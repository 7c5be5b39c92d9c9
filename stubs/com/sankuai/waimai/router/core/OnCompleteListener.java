// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// told once how a request ended.
package com.sankuai.waimai.router.core;

public interface OnCompleteListener {
    void onSuccess(UriRequest request);

    void onError(UriRequest request, int resultCode);
}
