/*
 * Startup task that initializes HLRouter with the application once NetTask has run, and asks to be
 * waited on.
 */
package com.cytavel.atlas.application.task

import android.app.Application
import com.cytavel.component.hlrouter.HLRouter
import com.cytavel.startup.task.Task

class HLRouterTask(val context: Application) : Task() {

    override fun dependsOn(): List<Class<out Task>> {
        return listOf(NetTask::class.java)
    }

    override fun needWait(): Boolean = true

    override fun run() {
        HLRouter.init(context)
    }

}
