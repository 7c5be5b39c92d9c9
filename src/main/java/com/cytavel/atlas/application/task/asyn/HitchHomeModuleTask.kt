/*
 * Startup task that passes one envTag Bundle first to the hitch home module init and then to the
 * router service registered as "DriverAuthModule". Its dependencies are the same as
 * ConstrictModuleTask's: the router, then NetTask under v2 only, then A/B testing.
 */
package com.cytavel.atlas.application.task.asyn

import android.os.Bundle
import com.cytavel.atlas.application.task.AbTestTask
import com.cytavel.atlas.application.task.NetTask
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.module.HitchHomeModuleInit
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.TaskManager

class HitchHomeModuleTask(var envTag: String) : Task() {
    override fun needWait() = true

    /**
     * The list is built inside apply, so the order of the add calls is the order returned.
     */
    override fun dependsOn() = ArrayList<Class<out Task>>().apply {
        add(UriRouterTask::class.java)
        
        if (TaskManager.getInstance().isV2Enable) {
            add(NetTask::class.java)
        }
        
        add(AbTestTask::class.java)
    }

    override fun run() {
        val bundle = Bundle().apply {
            putString("envTag", envTag)
        }
        HitchHomeModuleInit().initHitchHomeModule(mContext, bundle)
        // The driver auth step is skipped when mContext is null or the router finds no such
        // service, but the home init above still runs.
        mContext?.let {
            HelloRouter.getService(IModule::class.java, "DriverAuthModule")?.initialize(it, bundle)
        }
    }
}
