package com.cytavel.bifrost.services

import android.app.Application
import com.cytavel.router.HelloRouter

/**
 * Finds the container service through the router, under the key its registration uses.
 */
object BiFrostServiceManager {

    @JvmStatic
    fun getBiFrostService(): IBifrostService =
        HelloRouter.getService(IBifrostService::class.java, "BiFrostServiceImpl")
            ?: throw IllegalStateException("IBifrostService is not registered")

    /** Processes other than the main one start the container at once (the main one after its home page). */
    @JvmStatic
    fun initMPaasWithOtherProcess(app: Application) = getBiFrostService().initMPaaS(app)
}
