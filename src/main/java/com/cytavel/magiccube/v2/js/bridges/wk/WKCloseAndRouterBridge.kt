/*
 * Navigates to a URL given by script and then dismisses the host's operation handler. It acts only
 * when the bridge is active, its context is an Activity and a config exists.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class WKCloseAndRouterBridge : BaseCardWKBridge(), IWKVoidBridge {
    override fun getName() = "closeAndRouter"

    override fun invoke(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
        if (!isActive()) return
        if (context !is Activity) return
        val config = config ?: return
        val url = array?.get(0) ?: return
        // A first argument that is not a string skips navigation, but the dismiss below still
        // runs.
        if (url is String) {
            MagicCube.instance.router?.navigator(url)
        }
        config.magicInfo?.customerOperationHandler?.dismiss()
    }
}
