// Stand-in for the mPaaS mini-app engine (Mriver), which no registry serves: the members the app calls.
package com.mpaas.mriver.jsapi.request.interceptor;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

/** Asked before a tiny app's network request; true handles it here. */
public interface TinyAppRequestPoint extends Extension {
    Boolean shouldInterceptRequest(App app, JSONObject param, BridgeCallback callback);
}
