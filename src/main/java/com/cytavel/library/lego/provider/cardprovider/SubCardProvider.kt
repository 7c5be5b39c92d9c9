/*
 * Resolves an ISubCard for a module entity by looking up the controller registered under the
 * entity's moduleKey through the global initializer. A null entity, a null moduleKey or a missing
 * initializer each yield null. The sub-card decorators in this package can wrap it.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.getInitializer
import com.cytavel.library.lego.protocol.ISubCard

open class SubCardProvider : IModuleProvider<ISubCard> {

    override fun provide(entity: ModuleEntity?): ISubCard? {
        return entity?.let {
            resolveSubCard(it)
        }
    }

    private fun resolveSubCard(entity: ModuleEntity): ISubCard? {
        if (entity.moduleKey == null) {
            return null
        }

        return getInitializer()
            ?.getController(ISubCard::class.java, entity.moduleKey)
    }
}
