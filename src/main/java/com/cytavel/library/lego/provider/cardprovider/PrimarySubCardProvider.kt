/*
 * Sub-card provider that asks otherProvider first and falls back to the wrapped provider only when
 * otherProvider returns null.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ISubCard

class PrimarySubCardProvider(
    provider: IModuleProvider<ISubCard>,
    private val otherProvider: IModuleProvider<ISubCard>
) : ModuleProviderDecorator<ISubCard>(provider) {

    override fun provide(entity: ModuleEntity?): ISubCard? {
        return resolveSubCard(entity)
    }

    private fun resolveSubCard(entity: ModuleEntity?): ISubCard? {
        // If both providers return null, the caller gets null, so it must handle a missing
        // sub-card.
        return otherProvider.provide(entity) ?: super.provide(entity)
    }

}
