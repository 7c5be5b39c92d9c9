/*
 * Implements setTimeout for card scripts. It needs an Activity context and a first argument that
 * is an object with a callback key and a numeric delayMillis. It then posts a delayed task on the
 * card context under an id taken from the bridge name. The task calls back into the script unless
 * the bridge call is no longer valid or the main object is released. The create, show and hide
 * lifecycle events cancel pending tasks.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

/**
 * window.setTimeout api
 */
internal class WKSetTimeoutBridge : BaseCardWKBridge(), IWKVoidBridge {

    override fun getName() = "setTimeout"

    override fun invoke(main: MainJsObject, that: IWKJSObject?, args: IWKJSArray?) {
        if (!isValidBridgeCall()) {
            return
        }
        val context = getContext()
        if (context !is Activity) {
            return
        }
        getMagicConfig() ?: return

        val params = args?.getObjectValue(0) ?: return
        if (params.isString() || params.isNumber()) {
            return
        }

        if (!params.containsKey("callback")) {
            return
        }

        val delayMillis = params.getStringValue("delayMillis")?.toLongOrNull() ?: return

        val action = Runnable loop@{
            // 检查是否在合法的生命周期范围内调用的 bridge
            if (!isValidBridgeCall() || main.isReleased()) {
                cancelTimeout()
                return@loop
            }

            callback(params, "callback", null)
        }

        // Every timeout from this bridge is posted under the same id that cancelTimeout passes to
        // cancelMessages.
        getMainCard()?.cardContext?.postDelayed(action, getName().hashCode(), delayMillis)
    }

    override fun onCreate() {
        super.onCreate()
        cancelTimeout()
    }

    override fun onShow() {
        super.onShow()
        cancelTimeout()
    }

    override fun onHide() {
        super.onHide()
        cancelTimeout()
    }

    private fun cancelTimeout() {
        getMainCard()?.cardContext?.cancelMessages(getName().hashCode())
    }
}
