/*
 * Base decorator that holds a wrapped provider and passes provide calls to it unchanged.
 * Subclasses call super.provide to reach the wrapped provider, then order it against a second
 * provider.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider

open class ModuleProviderDecorator<T>(var provider: IModuleProvider<T>) : IModuleProvider<T> {

    override fun provide(entity: ModuleEntity?): T? {
        return provider.provide(entity)
    }
}
