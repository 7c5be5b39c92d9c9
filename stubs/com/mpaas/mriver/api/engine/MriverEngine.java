// Stand-in for the mPaaS mini-app engine (Mriver), which no registry serves: registers bridge
// extensions and hands a tiny-app page's JS-API call to the extension method named after the action.
package com.mpaas.mriver.api.engine;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class MriverEngine {
    private static final List<Class<? extends SimpleBridgeExtension>> BRIDGES = new ArrayList<>();

    private MriverEngine() {
    }

    private static volatile String userAgent;
    private static volatile boolean debugConsole;

    public static void setUserAgent(String ua) {
        userAgent = ua;
    }

    public static void enableDebugConsole() {
        debugConsole = true;
    }

    /** Fires eventName with data in the page's render; the callback gets what was sent. */
    public static void sendToRender(Page page, String eventName, JSONObject data, SendToRenderCallback callback) {
        JSONObject payload = data == null ? new JSONObject() : data;
        if (page != null && page.getRender() != null) {
            com.alibaba.ariver.engine.api.bridge.model.LoadParams params = new com.alibaba.ariver.engine.api.bridge.model.LoadParams();
            params.url = "javascript:window.AlipayJSBridge&&AlipayJSBridge.trigger('" + eventName + "'," + payload.toJSONString() + ")";
            page.getRender().load(params);
        }
        if (callback != null) callback.onCallBack(payload);
    }

    public interface SendToRenderCallback {
        void onCallBack(JSONObject result);
    }

    public static synchronized void registerBridge(Class<? extends SimpleBridgeExtension> bridge) {
        if (!BRIDGES.contains(bridge)) {
            BRIDGES.add(bridge);
        }
    }

    /**
     * Calls the registered @ActionFilter method named action, with its parameters bound from the call;
     * returns false when no registered extension has that action.
     */
    public static boolean dispatch(String action, ApiContext apiContext, JSONObject params,
                                   BridgeCallback callback, App app, Page page) throws Exception {
        List<Class<? extends SimpleBridgeExtension>> bridges;
        synchronized (MriverEngine.class) {
            bridges = new ArrayList<>(BRIDGES);
        }
        for (Class<? extends SimpleBridgeExtension> bridge : bridges) {
            for (Method method : bridge.getMethods()) {
                if (!method.getName().equals(action) || !method.isAnnotationPresent(ActionFilter.class)) {
                    continue;
                }
                Annotation[][] annotations = method.getParameterAnnotations();
                Object[] args = new Object[annotations.length];
                for (int i = 0; i < annotations.length; i++) {
                    for (Annotation a : annotations[i]) {
                        if (a instanceof BindingApiContext) args[i] = apiContext;
                        else if (a instanceof BindingRequest) args[i] = params;
                        else if (a instanceof BindingCallback) args[i] = callback;
                        else if (a instanceof BindingNode) {
                            args[i] = ((BindingNode) a).value() == App.class ? app : page;
                        }
                    }
                }
                SimpleBridgeExtension extension = bridge.getDeclaredConstructor().newInstance();
                extension.onInitialized();
                try {
                    method.invoke(extension, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                } finally {
                    extension.onFinalized();
                }
                return true;
            }
        }
        return false;
    }
}
