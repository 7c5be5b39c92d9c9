// Stand-in for the mPaaS mini-app container (Ariver), which no registry serves: the members the app calls.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

/** Carries a JS-API call's answer back to the page. */
public interface BridgeCallback {
    void sendJSONResponse(JSONObject response);
}
