package com.cytavel.library.lego.support

import com.cytavel.library.lego.api.model.ModuleEntity

/** The modules a business puts on its page itself (Lego.Builder.setFixedModules). */
class FixedModules private constructor(val modules: List<ModuleEntity>) {
    companion object {
        /** Null for no modules. */
        fun create(modules: List<ModuleEntity>?): FixedModules? =
            modules?.takeIf { it.isNotEmpty() }?.let { FixedModules(it.toList()) }
    }
}
