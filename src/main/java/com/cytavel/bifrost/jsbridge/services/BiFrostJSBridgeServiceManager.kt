package com.cytavel.bifrost.jsbridge.services

import com.cytavel.bifrost.core.BifrostJSBridgeServiceLoader

/**
 * Hands out the JS-bridge service that maps tiny-app bridge actions to their plugins: the first
 * implementation listed for IBifrostJSBridgeService, or null when none is.
 */
object BiFrostJSBridgeServiceManager {

    private val service: IBifrostJSBridgeService? by lazy {
        BifrostJSBridgeServiceLoader.load(IBifrostJSBridgeService::class.java, IBifrostJSBridgeService::class.java.classLoader)
            .firstOrNull()?.getDeclaredConstructor()?.newInstance()
    }

    @JvmStatic
    fun getBiFrostJSBridgeService(): IBifrostJSBridgeService? = service
}
