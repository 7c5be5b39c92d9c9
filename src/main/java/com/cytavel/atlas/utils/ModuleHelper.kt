/*
 * Tells each lazy module registered with the router that an activity finished. Exceptions are
 * printed and swallowed.
 */
package com.cytavel.atlas.utils

import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.ILazyModule

object ModuleHelper {

    fun notifyActivityFinish() {
        try {
            val services: MutableList<ILazyModule> =
                HelloRouter.getServices(ILazyModule::class.java)
            // A throwing callback stops the remaining modules from being notified.
            services.forEach {
                it.onActivityFinish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
