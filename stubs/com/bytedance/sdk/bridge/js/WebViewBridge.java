// Stand-in for the ByteDance JS-bridge SDK (not served): the bridge methods subscribed per WebView.
package com.bytedance.sdk.bridge.js;

import android.webkit.WebView;
import com.bytedance.sdk.bridge.BridgeMethodInfo;
import com.bytedance.sdk.bridge.registry.BridgeModuleRegistry;
import com.bytedance.sdk.bridge.subscription.MethodSubscription;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class WebViewBridge {

    public static final String TAG = "WebViewBridge";

    private static final Map<WebView, Map<String, MethodSubscription>> SUBSCRIPTIONS = new WeakHashMap<>();

    private WebViewBridge() {
    }

    /** The WebView's subscriptions by method name; made on first use when create is set. */
    public static synchronized Map<String, MethodSubscription> getSubscriptions(WebView webView, boolean create) {
        Map<String, MethodSubscription> subscriptions = SUBSCRIPTIONS.get(webView);
        if (subscriptions == null && create) {
            subscriptions = new ConcurrentHashMap<>();
            SUBSCRIPTIONS.put(webView, subscriptions);
        }
        return subscriptions;
    }

    public static void injectModule(WebView webView, Object module, boolean create) {
        Map<String, MethodSubscription> subscriptions = getSubscriptions(webView, create);
        BridgeModuleRegistry.ModuleInfo info = BridgeModuleRegistry.getModuleInfo(module.getClass());
        if (subscriptions == null || info == null) {
            return;
        }
        for (BridgeMethodInfo method : info.getMethods()) {
            subscriptions.put(method.getName(), MethodSubscription.of(module, method, null));
            com.bytedance.sdk.bridge.js.core.JsBridgeCore.registeredMethods.add(method.getName());
        }
    }

    public static synchronized void cleanup(WebView webView) {
        Map<String, MethodSubscription> subscriptions = SUBSCRIPTIONS.get(webView);
        if (subscriptions != null && subscriptions.isEmpty()) {
            SUBSCRIPTIONS.remove(webView);
        }
    }

    public static synchronized void release() {
        SUBSCRIPTIONS.keySet().removeIf(webView -> webView == null);
    }
}
