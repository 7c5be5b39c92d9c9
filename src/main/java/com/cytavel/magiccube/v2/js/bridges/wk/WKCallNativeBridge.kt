/*
 * Forwards a callNative call to the host app. The first argument becomes a map, which a task
 * posted to the card context delivers to the configured callNativeListener. Nothing is returned to
 * the script.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.ext.logError
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class WKCallNativeBridge : BaseCardWKBridge(), IWKVoidBridge {

    companion object {
        private fun notifyNativeListener(
            magicConfig: MagicConfig,
            map: HashMap<String, Any>
        ) {
            runSafely {
                magicConfig.magicInfo?.callNativeListener?.onCallNative(map)
            }
        }
    }

    override fun getName() = "callNative"

    override fun invoke(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
        if (!isActive()) return
        // Kept as a local so the posted task uses this config even if the field changes before it
        // runs.
        val config = config ?: return
        val arg = array?.getObject(0) ?: return
        // If conversion returns null, the listener is still notified, with an empty map.
        val map = arg.toHashMap() ?: HashMap()
        logError("callNative >> $map")
        card?.let {
            it.cardContext?.post {
                notifyNativeListener(
                    config,
                    map
                )
            }
        }
    }

}
