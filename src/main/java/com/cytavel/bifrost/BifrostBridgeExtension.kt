/*
 * Routes calls from tiny-app pages to plugin objects. The bifrost action picks a plugin class by
 * the request's "type" and falls back to its "module", while shareTinyAppMsg looks up one fixed
 * key. Either path creates a fresh plugin and hands it to doAction, which initializes it, wraps
 * page and app in a delegate and sends the plugin's JSON reply back through the bridge callback.
 * The last dispatched plugin is kept so that onFinalized can finalize it.
 */
package com.cytavel.bifrost

import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest
import com.alibaba.ariver.engine.api.bridge.model.ApiContext
import com.alibaba.ariver.kernel.api.annotation.ActionFilter
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.delegate.BifrostTinyAppDelegate
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.jsbridge.services.BiFrostJSBridgeServiceManager
import com.cytavel.bifrost.manager.BifrostBridgeManager
import com.mpaas.mriver.api.engine.MriverEngine

class BifrostBridgeExtension : SimpleBridgeExtension() {
    companion object {
        fun registerBridge() {
            // Passes the class rather than an instance, so the engine builds the extension and
            // binds the annotated parameters itself.
            MriverEngine.registerBridge(BifrostBridgeExtension::class.java)
        }
    }

    @ActionFilter
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
    fun bifrost(@BindingApiContext apiContext: ApiContext,
                @BindingRequest params: JSONObject,
                @BindingCallback callback: BridgeCallback,
                @BindingNode(App::class) app: App,
                @BindingNode(Page::class) page: Page
    ) {
        val action = params["type"]
        // A missing service yields an empty map, so the type lookup finds nothing and control
        // falls through to the module lookup.
        val bridgeServiceList = BiFrostJSBridgeServiceManager.getBiFrostJSBridgeService()?.loadTinyJSBridge() ?: hashMapOf()

        if (bridgeServiceList.containsKey(action)) {
            val bridgeServiceClassStr = bridgeServiceList[action] ?: return
            // An unknown class name throws ClassNotFoundException, and the cast below throws if
            // the class is not a BaseBiFrostPlugin.
            val bridgeServiceObj = Class.forName(bridgeServiceClassStr).newInstance()

            val bridge = bridgeServiceObj as BaseBiFrostPlugin
            this.doAction(bridge, apiContext, params, callback, app, page)
        } else {
            val module = params["module"]
            val bridgeMap = BifrostBridgeManager.getInstance().getBifrostBridgeServiceMap()
            // If neither "type" nor "module" matches, the method returns without sending anything
            // on the callback.
            if (bridgeMap.containsKey(module)) {
                val bridgeService = bridgeMap[module] ?: return
                val bridge = bridgeService.newInstance()
                this.doAction(bridge, apiContext, params, callback, app, page)
            }
        }
    }

    @ActionFilter
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
    fun shareTinyAppMsg(@BindingApiContext apiContext: ApiContext,
                        @BindingRequest params: JSONObject,
                        @BindingCallback callback: BridgeCallback,
                        @BindingNode(App::class) app: App,
                        @BindingNode(Page::class) page: Page
    ) {
        // Uses the same service map as bifrost but with a fixed key and no module fallback.
        val action = "shareTinyAppMsg"
        val bridgeServiceList = BiFrostJSBridgeServiceManager.getBiFrostJSBridgeService()?.loadTinyJSBridge() ?: hashMapOf()
        if (bridgeServiceList.containsKey(action)) {
            var module = bridgeServiceList[action] ?: return
            val bridge = Class.forName(module).newInstance()
            this.doAction(bridge as BaseBiFrostPlugin, apiContext, params, callback, app, page)
        }
    }

    // 桥方法真正入口
    private fun doAction(bridge: BaseBiFrostPlugin, apiContext: ApiContext,
                         params: JSONObject,
                         callback: BridgeCallback,
                         app: App,
                         page: Page) {
        // Each dispatch overwrites the previous plugin, so onFinalized reaches only the most
        // recent one.
        mCurrentBridge = bridge
        bridge?.onInitialized()

        // onInitialized has already run by this point, and without an activity the call ends with
        // no response to the page.
        apiContext.activity ?: return

        val delegate = BifrostTinyAppDelegate(page, app)
        val activity = apiContext.activity!!

        // Whatever the plugin passes to its result function goes straight back to the page as a
        // JSON response.
        bridge.doAction(activity, apiContext.appId, params, {
            callback.sendJSONResponse(it)
        }, delegate)
    }

    // 桥方法销毁
    override fun onFinalized() {
        super.onFinalized()
        // Null when no action has been dispatched on this extension, in which case only the base
        // cleanup runs.
        mCurrentBridge?.onFinalized()
    }

    // 桥方法初始化
    override fun onInitialized() {
        super.onInitialized()
    }

    var mCurrentBridge: BaseBiFrostPlugin? = null
}
