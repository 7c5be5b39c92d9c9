package com.cytavel.bifrost.jsbridge.services

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

/**
 * A tiny-app JS-API handler. BifrostBridgeExtension creates one per call, initializes it, hands it
 * the request and answers the page with what it passes to callback; onFinalized runs when the
 * extension is released.
 */
abstract class BaseBiFrostPlugin {

    abstract fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (result: JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    )

    abstract fun onInitialized()

    abstract fun onFinalized()
}
