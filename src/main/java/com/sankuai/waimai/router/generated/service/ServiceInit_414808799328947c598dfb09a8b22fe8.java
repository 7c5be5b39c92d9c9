/*
 * Hands the service loader one more generated implementation of IUriAnnotationInit, keyed by its
 * full class name.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_32061f17ff977c9617cd82893d7189b0;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_414808799328947c598dfb09a8b22fe8 {
    public static void init() {
        // The false flag means each lookup is not tied to a single shared instance; no object is
        // created by this call.
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_32061f17ff977c9617cd82893d7189b0", UriAnnotationInit_32061f17ff977c9617cd82893d7189b0.class, false);
    }
}
