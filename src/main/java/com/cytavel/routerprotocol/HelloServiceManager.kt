/*
 * Initializes every IModule that the Router returns, passing each one the same Application and
 * Bundle. Before the loop, the module whose class simple name equals that of the service
 * registered under APPBusinessServiceImplKey is swapped to the front. If no such service exists,
 * the order is left unchanged. Each initialize call is timed in current-thread milliseconds, and a
 * debug log is written only when it takes over 50. An exception from one module is printed, and
 * the next module still runs.
 */
package com.cytavel.routerprotocol

import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.routerprotocol.service.IModule
import com.sankuai.waimai.router.Router

/**
 * Function to manage the modules.
 */
object HelloServiceManager {

    @JvmStatic
    fun initModules(application: Application, bundle: Bundle) {
        val modules = Router.getAllServices(IModule::class.java)
        initializeModules(modules, application, bundle)
    }

    // Swaps the app business module to the head of the list so that it is initialized first.
    private fun moveAppModuleToFront(services: MutableList<IModule>) {
        val appService =
            Router.getService(IModule::class.java, "APPBusinessServiceImplKey")
                ?: return
        val appClz = appService::class.java.simpleName
        var index: Int? = null
        // 查找当前服务列表中是否包含特定服务
        val iterator = services.iterator()
        for ((iterationIndex, module) in iterator.withIndex()) {
            val simpleName = module::class.java.simpleName
            if (simpleName == appClz) {
                //找到目标服务类，记录index
                index = iterationIndex
                break
            }
        }

        // When there is no match, or the match is already at index 0, the list is left as is.
        // Otherwise only two slots swap, e.g. [A,B,C] with C matched becomes [C,B,A].
        if (index != null && index != 0) {
            val temp: IModule = services[index]
            val firstItem: IModule = services[0]
            services[index] = firstItem
            services[0] = temp
        }
    }


    /**
     * Init module manager.
     *
     * @param application Application instance.
     * @param bundle      Bundle object.
     */
    private fun initializeModules(modules: MutableList<IModule>?, application: Application, bundle: Bundle) {
        // A null list from the Router skips initialization entirely.
        if (modules != null) {
            moveAppModuleToFront(modules)
            for (module in modules) {
                try {
                    var beginStamp = SystemClock.currentThreadTimeMillis()
                    module.initialize(application, bundle)
                    if (SystemClock.currentThreadTimeMillis() - beginStamp > 50) {
                        HiLogger.debug("ServiceManager", "moduleName:" + module::class.java.simpleName + " timeUsage:" + (SystemClock.currentThreadTimeMillis() - beginStamp))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
