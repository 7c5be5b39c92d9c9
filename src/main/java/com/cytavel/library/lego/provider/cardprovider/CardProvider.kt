/*
 * Resolves an ICard for a module entity by asking the global initializer for the controller
 * registered under the entity's moduleKey. It returns null for a null entity, a null moduleKey or
 * a missing initializer. The other card providers in this package wrap it.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.getInitializer
import com.cytavel.library.lego.protocol.ICard

open class CardProvider : IModuleProvider<ICard> {

    override fun provide(entity: ModuleEntity?): ICard? {
        return entity?.let {
            resolveCard(it)
        }
    }


    private fun resolveCard(entity: ModuleEntity): ICard? {
        if (entity.moduleKey == null) {
            return null
        }

        return getInitializer()?.getController(ICard::class.java, entity.moduleKey)
    }
}
