package com.dalbelio.hybrid.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APWebView;
import com.carykey.hybrid.annotation.HybridMethod;
import com.cytavel.bifrost.core.BifrostJSBridgeServiceInflater;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.IWebView;
import com.dalbelio.hybrid.JsCallProto;
import com.dalbelio.hybrid.host.HybridHost;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The object an H5 page's JavaScript reaches as "AppFunctions": callNative hands each call to the
 * @HybridMethod of the @HybridService it names, creating the service for this page on first use.
 */
public class HybridControl implements IWebView {
    private final Activity activity;
    private final HybridHost host;
    private final APWebView webView;
    private final Map<String, BaseHybridService> services = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HybridControl(Activity activity, HybridHost host, APWebView webView, H5Page h5Page) {
        this.activity = activity;
        this.host = host;
        this.webView = webView;
    }

    /**
     * A call from the page: {"service": name, "method": name, "params": {...}, "callbackId": id}.
     * It runs on the main thread.
     */
    @JavascriptInterface
    public void callNative(String message) {
        final JsCallProto proto;
        try {
            JSONObject json = new JSONObject(message);
            JSONObject params = json.optJSONObject("params");
            proto = new JsCallProto(json.optString("service"), json.optString("method"),
                    params == null ? "{}" : params.toString(), json.optString("callbackId"));
        } catch (JSONException e) {
            return;
        }
        mainHandler.post(() -> dispatch(proto));
    }

    /** Calls the method the proto names; false (and a failed answer) when there is none. */
    public boolean dispatch(JsCallProto proto) {
        BaseHybridService service = services.get(proto.getService());
        if (service == null) {
            service = BifrostJSBridgeServiceInflater.Companion.getInstance().createHybridService(proto.getService());
            if (service != null) {
                service.attach(host, this);
                services.put(proto.getService(), service);
            }
        }
        Method method = service == null ? null : findMethod(service.getClass(), proto.getMethod());
        if (method == null) {
            if (service != null) {
                service.getJsCallbackHandler().callbackFail(null, "no method " + proto.getMethod(), proto.getCallbackId());
            }
            return false;
        }
        try {
            method.invoke(service, proto);
        } catch (IllegalAccessException e) {
            service.getJsCallbackHandler().callbackFail(null, String.valueOf(e.getMessage()), proto.getCallbackId());
        } catch (InvocationTargetException e) {
            service.getJsCallbackHandler().callbackFail(null, String.valueOf(e.getCause()), proto.getCallbackId());
        }
        return true;
    }

    private static Method findMethod(Class<?> serviceClass, String name) {
        for (Method method : serviceClass.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(HybridMethod.class)
                    && method.getParameterTypes().length == 1 && method.getParameterTypes()[0] == JsCallProto.class) {
                return method;
            }
        }
        return null;
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseHybridService service : services.values()) {
            service.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        for (BaseHybridService service : services.values()) {
            service.onDestroy();
        }
        services.clear();
    }

    @Override
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    public String getUrl() {
        return webView == null ? null : webView.getUrl();
    }

    @Override
    public View getWebkitWebView() {
        return webView == null ? null : webView.getView();
    }

    @Override
    public void startH5App(String appId, Bundle params) {
        BiFrostServiceManager.getBiFrostService().startHelloH5App(context(), appId, params);
    }

    @Override
    public void startH5Url(String url, Bundle params) {
        BiFrostServiceManager.getBiFrostService().startHelloH5Url(context(), url, params);
    }

    private Context context() {
        if (activity != null) {
            return activity;
        }
        return host.getActivity() != null ? host.getActivity() : webView.getView().getContext();
    }
}
