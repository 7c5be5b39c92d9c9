// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// holds the routes: scheme + host + path to a handler (an Activity class or class name, or a UriHandler).
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.text.TextUtils;

import com.sankuai.waimai.router.activity.ActivityClassNameHandler;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.sankuai.waimai.router.utils.RouterUtils;

import java.util.HashMap;
import java.util.List;

public class UriAnnotationHandler extends UriHandler {

    private final String mDefaultScheme;
    private final String mDefaultHost;
    private final HashMap<String, UriHandler> mRoutes = new HashMap<>();
    private boolean mLoaded;

    public UriAnnotationHandler(String defaultScheme, String defaultHost) {
        mDefaultScheme = defaultScheme == null ? "" : defaultScheme;
        mDefaultHost = defaultHost == null ? "" : defaultHost;
    }

    /**
     * handler is an Activity class, an Activity class name or a UriHandler. An empty scheme or host
     * stands for the default one.
     */
    public void register(String scheme, String host, String path, Object handler, boolean exported,
                         UriInterceptor... interceptors) {
        UriHandler target;
        if (handler instanceof UriHandler) {
            target = (UriHandler) handler;
        } else if (handler instanceof String) {
            target = new ActivityClassNameHandler((String) handler);
        } else if (handler instanceof Class && Activity.class.isAssignableFrom((Class<?>) handler)) {
            target = new ActivityClassNameHandler(((Class<?>) handler).getName());
        } else {
            throw new IllegalArgumentException("no handler for " + path + ": " + handler);
        }
        for (UriInterceptor interceptor : interceptors) {
            target.addInterceptor(interceptor);
        }
        mRoutes.put(key(TextUtils.isEmpty(scheme) ? mDefaultScheme : scheme,
                TextUtils.isEmpty(host) ? mDefaultHost : host, path), target);
    }

    private static String key(String scheme, String host, String path) {
        return RouterUtils.schemeHost(scheme, host) + RouterUtils.appendSlash(path);
    }

    /** Runs every generated IUriAnnotationInit once. */
    public synchronized void lazyInit() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        ServiceLoader.lazyInit();
        List<IUriAnnotationInit> inits = ServiceLoader.load(IUriAnnotationInit.class).getAll();
        for (IUriAnnotationInit init : inits) {
            init.init(this);
        }
    }

    private UriHandler find(UriRequest request) {
        lazyInit();
        String scheme = request.getUri().getScheme();
        String host = request.getUri().getHost();
        String path = request.getUri().getPath();
        if (TextUtils.isEmpty(scheme) && TextUtils.isEmpty(host)) {
            scheme = mDefaultScheme;
            host = mDefaultHost;
        }
        return mRoutes.get(key(scheme, host, path));
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return find(request) != null;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        UriHandler handler = find(request);
        if (handler == null) {
            callback.onNext();
        } else {
            handler.handle(request, callback);
        }
    }
}
