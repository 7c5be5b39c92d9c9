// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// the router's entry: the root handler that requests go through, and the services by interface and key.
package com.sankuai.waimai.router;

import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

public class Router {

    private static RootUriHandler sRootHandler;

    public static void init(RootUriHandler rootUriHandler) {
        sRootHandler = rootUriHandler;
    }

    /** Loads the service and route tables now instead of at first use. */
    public static void lazyInit() {
        ServiceLoader.lazyInit();
        getRootHandler().lazyInit();
    }

    public static RootUriHandler getRootHandler() {
        if (sRootHandler == null) {
            throw new IllegalStateException("Router.init has not been called");
        }
        return sRootHandler;
    }

    public static void startUri(UriRequest request) {
        ServiceLoader.lazyInit();
        getRootHandler().startUri(request);
    }

    public static <I> I getService(Class<I> clazz, String key) {
        ServiceLoader.lazyInit();
        return ServiceLoader.load(clazz).get(key);
    }

    public static <I> List<I> getAllServices(Class<I> clazz) {
        ServiceLoader.lazyInit();
        return ServiceLoader.load(clazz).getAll();
    }
}
