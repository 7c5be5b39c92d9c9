/*
 * Asks HelloRouter for every ILazyModule service and calls onLazyInitialize on each, passing the
 * application and a new empty Bundle.
 */
package com.cytavel.atlas.application.task

import android.app.Application
import android.os.Bundle
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.ILazyModule
import com.cytavel.startup.task.Task

class LazyModuleTask(val context: Application) : Task() {
    override fun run() {
        try {
            HelloRouter.getServices(ILazyModule::class.java)
                .forEach {
                    it.onLazyInitialize(context, Bundle())
                }
        } catch (e: Exception) {
            // An exception from one module ends the loop, so the modules after it are not
            // initialised.
            e.printStackTrace()
        }
    }
}
