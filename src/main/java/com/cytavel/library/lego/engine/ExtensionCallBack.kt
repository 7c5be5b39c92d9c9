package com.cytavel.library.lego.engine

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * The page's hook into Lego: it sees (and may change) each new module list before the cards are
 * made, and, as a [LegoCallback], how loads end.
 */
open class ExtensionCallBack : LegoCallback {
    open fun onModulesChanged(modules: MutableList<ModuleEntity>?, legoDataSource: LegoDataSource) {}
}
