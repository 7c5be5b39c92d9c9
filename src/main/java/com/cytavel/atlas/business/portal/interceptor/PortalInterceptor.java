/*
 * Router interceptor that ORs two launch flags into a request's existing intent flags, then passes
 * control on down the routing chain.
 */
package com.cytavel.atlas.business.portal.interceptor;

import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

public class PortalInterceptor implements UriInterceptor {
    
    private static final String FLAGS = "com.sankuai.waimai.router.activity.flags";

    @Override
    public void intercept(UriRequest request, UriCallback uriCallback) {
        // 追加 SINGLE_TOP | CLEAR_TOP 启动标记
        if (request instanceof DefaultUriRequest) {
            DefaultUriRequest instance = (DefaultUriRequest) request;
            // Reads earlier flags, defaulting to 0; e.g. stored 0x10000000 becomes 0x34000000
            // after the OR below.
            int oldFlags = instance.getIntField(FLAGS, 0);
            if (oldFlags != 0) {
                instance.setIntentFlags(oldFlags | 0x20000000 | 0x4000000);
            } else {
                instance.setIntentFlags(0x20000000 | 0x4000000);
            }
        }

        // Runs for every request, so other request types continue unchanged.
        uriCallback.onNext();
    }

}
