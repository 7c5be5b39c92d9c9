package com.cytavel.bifrost.services

import com.cytavel.router.HelloRouter

/**
 * Finds the container service through the router, under the key its registration uses.
 */
object BiFrostServiceManager {

    @JvmStatic
    fun getBiFrostService(): IBifrostService =
        HelloRouter.getService(IBifrostService::class.java, "BiFrostServiceImpl")
            ?: throw IllegalStateException("IBifrostService is not registered")
}
