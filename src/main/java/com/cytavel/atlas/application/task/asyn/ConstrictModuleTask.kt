/*
 * Startup task that initialises the constrict modules with the environment tag, after routing, A/B
 * testing and, under the v2 task manager, networking have run; it reports needWait as true.
 */
package com.cytavel.atlas.application.task.asyn

import android.os.Bundle
import com.cytavel.atlas.application.task.AbTestTask
import com.cytavel.atlas.application.task.NetTask
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.module.ConstrictModule
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.TaskManager

class ConstrictModuleTask(var envTag: String) : Task() {
    override fun needWait() = true

    /**
     * NetTask is added only when isV2Enable is true, so on the other path this task can start
     * before networking is ready.
     */
    override fun dependsOn(): MutableList<Class<out Task?>> {
        val tasks = ArrayList<Class<out Task?>>()
        tasks.add(UriRouterTask::class.java)
        
        if (TaskManager.getInstance().isV2Enable) {
            tasks.add(NetTask::class.java)
        }
        
        tasks.add(AbTestTask::class.java)
        return tasks
    }

    override fun run() {
        // The tag travels in a fresh Bundle under the key "envTag".
        ConstrictModule.initModules(mContext, Bundle().apply {
            putString("envTag", envTag)
        })
    }
}
