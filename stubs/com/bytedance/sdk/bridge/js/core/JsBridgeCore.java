// Stand-in for the ByteDance JS-bridge SDK (not served): recognises bridge URLs ("bytedance://" scheme) and
// hands a call to the subscribed module method of the same name.
package com.bytedance.sdk.bridge.js.core;

import android.net.Uri;
import android.webkit.WebView;
import com.bytedance.sdk.bridge.js.WebViewBridge;
import com.bytedance.sdk.bridge.js.webview.BridgeWebView;
import com.bytedance.sdk.bridge.subscription.MethodSubscription;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class JsBridgeCore {

    private static final String SCHEME = "bytedance";

    public static final Set<String> registeredMethods = ConcurrentHashMap.newKeySet();

    private JsBridgeCore() {
    }

    public static Object toBridgeWebView(WebView webView) {
        return new BridgeWebView(webView);
    }

    public static void initBridge(BridgeWebView webView) {
        WebViewBridge.getSubscriptions(webView.getWebView(), true);
    }

    public static boolean isBridgeUrl(String url) {
        return url != null && url.startsWith(SCHEME + "://");
    }

    /** Calls the subscribed method that the URL's host names; false when none is subscribed. */
    public static boolean dispatchUrl(BridgeWebView webView, String url) {
        if (!isBridgeUrl(url)) {
            return false;
        }
        Map<String, MethodSubscription> subscriptions = WebViewBridge.getSubscriptions(webView.getWebView(), false);
        MethodSubscription subscription = subscriptions == null ? null : subscriptions.get(Uri.parse(url).getHost());
        if (subscription == null || !subscription.getActive()) {
            return false;
        }
        try {
            java.lang.reflect.Method method = subscription.getBirdgeMethodinfo().getMethod();
            if (method.getParameterTypes().length == 0) {
                method.invoke(subscription.getSubscriber());
            } else {
                method.invoke(subscription.getSubscriber(), url);
            }
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
