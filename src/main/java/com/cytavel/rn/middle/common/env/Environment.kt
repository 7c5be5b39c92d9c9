/*
 * Lets JavaScript read two native settings, under the module name DebugEnvironment: the
 * environment tag from EnvironmentManger and the platform code from the FetchProxy configuration.
 * Both methods are blocking and synchronous, so the string goes straight back to JavaScript
 * instead of through a Promise.
 */
package com.cytavel.rn.middle.common.env

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.networking.http.core.FetchProxy

class Environment(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName(): String = "DebugEnvironment"

    /**
     * get environment tag
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun envTag(): String = EnvironmentManger.getInstance().getEnvTag()

    /**
     * get system code
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun systemCode(): String = FetchProxy.config.platformCode
}
