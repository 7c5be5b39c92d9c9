package com.cytavel.library.lego.support

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.LegoDataSource

object FixModuleManager {

    /**
     * The page's module list: the fixed modules first, in their order, each replaced by the module
     * the data sends under the same key; then the data's other modules, in their order.
     */
    fun mergeFixedModules(
        fixedModules: FixedModules?,
        modules: List<ModuleEntity>?,
        source: LegoDataSource
    ): MutableList<ModuleEntity>? {
        if (fixedModules == null) return modules?.toMutableList()
        val sent = modules.orEmpty().associateBy { it.moduleKey }
        val result = fixedModules.modules.map { sent[it.moduleKey] ?: it }.toMutableList()
        val fixedKeys = fixedModules.modules.map { it.moduleKey }.toSet()
        modules.orEmpty().filterTo(result) { it.moduleKey !in fixedKeys }
        return result
    }
}
