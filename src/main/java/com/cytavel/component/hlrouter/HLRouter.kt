package com.cytavel.component.hlrouter

import android.app.Application

/**
 * The HL router component: HLRouterTask starts it once the network is up, with the application
 * that its pages open from.
 */
object HLRouter {

    @Volatile
    var application: Application? = null
        private set

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun isInitialized(): Boolean = application != null
}
