/*
 * Lets JavaScript read values from the config center, one module at a time. Each getter looks up
 * the module config by moduleName, reads the key with a fallback, and resolves the promise with
 * it, so callers always get a value and are never rejected. The module is registered under
 * NativeWisdomConfigModule, not its class name.
 */
package com.cytavel.rn.middle.common.tangram

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.getObject

class RNBridgeTangram(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    override fun getName() = "NativeWisdomConfigModule"

    @ReactMethod
    fun getString(key: String, moduleName: String, callback: Promise) {
        // Resolves an empty string when the key is missing or the lookup returns null.
        callback.resolve(ConfigCenterManager.getInstance().getModuleConfig(moduleName).get(key, "") ?: "")
    }

    @ReactMethod
    fun getBoolean(key: String, moduleName: String, callback: Promise) {
        callback.resolve(ConfigCenterManager.getInstance().getModuleConfig(moduleName).get(key, false) ?: false)
    }

    @Suppress("UNCHECKED_CAST")
    @ReactMethod
    fun getObject(key: String, moduleName: String, callback: Promise) {
        // A missing value or one that is not a HashMap becomes an empty map, so the script always
        // receives an object; makeNativeMap converts the entries to bridge types.
        val map = ConfigCenterManager.getInstance().getModuleConfig(moduleName).getObject(key, HashMap::class.java) as? HashMap<String, Any?>
        callback.resolve(Arguments.makeNativeMap(map ?: HashMap<String, Any?>()))
    }
}
