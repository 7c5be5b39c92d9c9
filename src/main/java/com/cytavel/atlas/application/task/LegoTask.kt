/*
 * Startup task that runs initLegoConfig after UriRouterTask, and also after TangramInitTask when
 * the v2 task manager is enabled.
 */
package com.cytavel.atlas.application.task

import com.cytavel.atlas.business.portal.presenter.initLegoConfig
import com.cytavel.startup.task.MainTask
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.TaskManager

class LegoTask : MainTask() {
    override fun dependsOn(): List<Class<out Task>>? {
        val tasks = mutableListOf<Class<out Task>>().apply {
            add(UriRouterTask::class.java)
            if (TaskManager.getInstance().isV2Enable)
                add(TangramInitTask::class.java)
        }
        return tasks
    }

    override fun run() {
        // dependsOn() is called again here only to print the dependency list, and it builds a new
        // list on each call.
        println("LegoLego init task ${dependsOn()}")
        initLegoConfig()
    }
}
