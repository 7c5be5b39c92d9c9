/*
 * Card provider that asks primaryProvider first and consults the wrapped provider only when the
 * primary returns null.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ICard

class PrimaryCardProvider(
    provider: IModuleProvider<ICard>,
    private val primaryProvider: IModuleProvider<ICard>
) : ModuleProviderDecorator<ICard>(provider) {

    override fun provide(entity: ModuleEntity?): ICard? {
        return resolveCard(entity)
    }

    private fun resolveCard(entity: ModuleEntity?): ICard? {
        // For example, if primaryProvider has no card for the entity, the wrapped provider's
        // result, which may also be null, is returned.
        return primaryProvider.provide(entity)
            ?: super.provide(entity)
    }
}
