/*
 * Adapts an ICardJSBridge class to IWKVoidBridge under a given key. The inner bridge is built
 * lazily from its class, initialised in onCreate and destroyed in onHide. Each invoke wraps the
 * first argument in a JSBridgeProtoImpl and passes it to bind.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class WKBridgeWrapper(
    private val bridgeKey: String,
    clz: Class<out ICardJSBridge>
) : BaseCardWKBridge(), IWKVoidBridge {

    /**
     * newInstance needs a no-arg constructor, and the first access from onCreate, onHide or invoke
     * creates the instance.
     */
    private val cardWKBridge by lazy {
        clz.newInstance()
    }

    override fun getName() = bridgeKey

    override fun onCreate() {
        super.onCreate()
        cardWKBridge.init()
    }

    override fun onHide() {
        super.onHide()
        cardWKBridge.onDestroy()
    }

    override fun invoke(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
        if (!isActive()) return
        card ?: return
        config ?: return
        cardContext ?: return
        // A null array is let through and gives a null argument; only an empty array stops the
        // call.
        if (array != null && array.isEmpty()) return
        val arg = array?.getObject(0)
        val nodeId = arg?.toJSONObject()
        val proto = JSBridgeProtoImpl(getName(), nodeId, arg, this@WKBridgeWrapper)
        cardWKBridge.bind(proto)
    }

}
