/*
 * Closes the host UI through customerOperationHandler when script calls "dismiss", ignoring every
 * argument. It acts only when active, the context is an Activity and a config exists.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class WKDismissBridge : BaseCardWKBridge(), IWKVoidBridge {

    override fun getName() = "dismiss"

    override fun invoke(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
        if (!isActive()) return
        if (context !is Activity) return
        val config = config ?: return
        config.magicInfo?.customerOperationHandler?.dismiss()

    }

}
