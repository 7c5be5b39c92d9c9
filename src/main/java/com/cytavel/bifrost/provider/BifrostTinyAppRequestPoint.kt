/*
 * Intercepts mini-program requests only to ask for the debug console button; it never blocks a
 * request. The flags are keyed by app id and live in the companion, so every instance shares them.
 * setDebugConsoleStatus has to run before a request for that app for the flag to apply. In
 * non-release builds each request from a flagged app injects a bridge call into the active page.
 */
package com.cytavel.bifrost.provider

import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.console.DebugConsolePoint
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback
import com.alibaba.ariver.engine.api.bridge.model.LoadParams
import com.alibaba.ariver.kernel.api.annotation.ThreadType
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint
import com.alibaba.ariver.kernel.api.node.Node
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType
import com.alibaba.ariver.kernel.common.utils.RVLogger
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.utils.BifrostTinyAppUtils
import com.mpaas.mriver.jsapi.request.interceptor.TinyAppRequestPoint

class BifrostTinyAppRequestPoint : TinyAppRequestPoint {
    private val TAG = "AppRequestPoint"

    override fun onInitialized() {
    }

    override fun onFinalized() {
    }

    @ThreadType(ExecutorType.SYNC)
    override fun shouldInterceptRequest(
        app: App,
        param: JSONObject,
        bridgeCallback: BridgeCallback
    ): Boolean? {
        // Runs on every request, so the script is injected again each time while the flag stays
        // true. An app with no entry counts as false.
        if (!BifrostTinyAppUtils.isRelease() && debugConsoleMaps[app.appId] == true) {
            invokeOpenDebugConsole(app.activePage)
        }
        // Always false, so requests go on unchanged.
        return false
    }

    private fun invokeOpenDebugConsole(page: Page?) {
        try {
            // The three format arguments are the bridge method, an options literal and null.
            // String.format prints null as the text "null".
            val jsParams = Array<Any?>(3) {}
            jsParams[0] = "shouldShowConsoleBtn"
            jsParams[1] = "{showBtn: true}"
            jsParams[2] = null
            // The script waits for AlipayJSBridgeReady if the bridge is not yet on window, then
            // calls AlipayJSBridge.call('shouldShowConsoleBtn', {showBtn: true}, null).
            val finalInvoke = String.format(
                "javascript:(function(){function tinyApp_presetPopMenu_ready(callback){if(window.AlipayJSBridge){callback&&callback();}else{document.addEventListener('AlipayJSBridgeReady',callback,false);}}tinyApp_presetPopMenu_ready(function(){AlipayJSBridge.call('%s', %s, %s);});})();",
                *jsParams
            )
            RVLogger.d("TinyMenuViewModel", "generateNativeJsApiInvoke finalInvoke $finalInvoke")
            val loadParams = LoadParams()
            loadParams.url = finalInvoke
            // Loading a javascript: URL runs the script in the page. If the page or its render is
            // null, this silently does nothing.
            page?.render?.load(loadParams)
        } catch (e: Throwable) {
            RVLogger.e("TinyMenuViewModel", e)
        }
    }

    /**
     * 显示调试按钮
     */
    private fun showToggleButton(app: App?) {
        // A null app returns with no effect. Otherwise it creates a console point bound to the app
        // node and turns its toggle on.
        app ?: return
        ExtensionPoint.`as`(DebugConsolePoint::class.java).node(app as Node).create()
            .showToggleButton(true)
    }

    companion object {
        /**
         * Keyed by app id; a later call for the same id overwrites the earlier value.
         */
        var debugConsoleMaps: MutableMap<String, Boolean> = mutableMapOf()

        @JvmStatic
        fun setDebugConsoleStatus(appId: String, show: Boolean) {
            debugConsoleMaps[appId] = show
        }
    }


}
