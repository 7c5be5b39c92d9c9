/*
 * Answers calls on the "platform/context" method channel with app environment details. "env"
 * returns the HitchComponent environment tag, "systemCode" returns the fixed string "62", and
 * "appVersion" returns the version name looked up through FetchProxy.context. "appInfo" returns
 * all three values in one map.
 */
package com.cytavel.flutter.platform.plugin

import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.networking.http.core.FetchProxy
import com.cytavel.networking.utils.VersionUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import kotlin.jvm.JvmStatic

class ContextPlugin(var registrar: PluginRegistry.Registrar) :
    MethodChannel.MethodCallHandler {
    companion object {
        @JvmStatic
        fun register(registrar: PluginRegistry.Registrar) {
            MethodChannel(registrar.messenger(), "platform/context")
                .setMethodCallHandler(ContextPlugin(registrar))
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Each branch produces a response that is sent once, at the end.
        val response: Any? = when {
            call.method == "env" -> HitchComponent.getEnvironmentTag()
            call.method == "systemCode" -> "62"
            call.method == "appVersion" -> VersionUtils.getVersionName(FetchProxy.context)
            call.method == "appInfo" -> mapOf<String, Any?>(
                "env" to HitchComponent.getEnvironmentTag(),
                "systemCode" to "62",
                "appVersion" to VersionUtils.getVersionName(FetchProxy.context)
            )
            else -> {
                // Unknown methods reply notImplemented and return early, so success below is never
                // sent as a second reply.
                result.notImplemented()
                return
            }
        }
        result.success(response)
    }

}
