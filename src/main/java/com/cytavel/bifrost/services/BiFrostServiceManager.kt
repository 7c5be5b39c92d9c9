package com.cytavel.bifrost.services

import android.app.Activity
import android.app.Application
import com.alipay.mobile.framework.LauncherApplicationAgent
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

    /**
     * The main process starts the container only after its home page: till then the framework is
     * handed the application, so mPaaS calls made earlier find it.
     */
    @JvmStatic
    fun setmPaasFrameworkProvider(app: Application) = LauncherApplicationAgent.getInstance().attach(app)

    /**
     * Called once the main process's home page is shown (after the white list is set in
     * [BiFrostConfig]): the main process starts the container here.
     */
    @JvmStatic
    fun initKeepAlive(activity: Activity) = getBiFrostService().initMPaaS(activity.application)
}
