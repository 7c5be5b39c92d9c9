/*
 * Keeps the page's sub-modules: adding binds a module to this manager and registers it on the
 * owner's lifecycle; removing drops it from the list and unregisters it.
 */
package com.cytavel.eco.aac

import androidx.lifecycle.LifecycleOwner

class ModuleManager(private val lifeCycleOwner: LifecycleOwner) {

    fun <T> runChain(list: List<T>, block: (T, Chain<T>) -> Unit) {
        Chain(list, block).proceed()
    }

    // region 管理SubModule的生命周期

    val moduleList by lazy { arrayListOf<EcoSubModule>() }

    fun addModule(module: EcoSubModule) {
        moduleList.add(module)
        module.bindModuleManager(this)
        lifeCycleOwner.lifecycle.addObserver(module)
    }

    fun removeModule(module: EcoSubModule) {
        moduleList.remove(module)
        lifeCycleOwner.lifecycle.removeObserver(module)
    }

    // endregion
}
