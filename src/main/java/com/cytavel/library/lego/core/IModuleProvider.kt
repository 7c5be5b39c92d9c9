package com.cytavel.library.lego.core

import com.cytavel.library.lego.api.model.ModuleEntity

/** Gives the card (or sub card) that shows a module, or null when it has none. */
interface IModuleProvider<T> {
    fun provide(entity: ModuleEntity?): T?
}
