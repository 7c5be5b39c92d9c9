/*
 * Card provider that tries the wrapped provider first and uses the second provider only when the
 * wrapped one returns null. This is the reverse of the order in PrimaryCardProvider.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ICard

class TailCardProvider(
    provider: IModuleProvider<ICard>,
    otherProvider: IModuleProvider<ICard>
) : ModuleProviderDecorator<ICard>(provider) {

    /**
     * Holds the constructor's second provider, which is reached only after super.provide returns
     * null.
     */
    private val fallbackProvider = otherProvider

    override fun provide(entity: ModuleEntity?): ICard? {
        return resolveCard(entity)
    }

    private fun resolveCard(entity: ModuleEntity?): ICard? {
        return super.provide(entity) ?: fallbackProvider.provide(entity)
    }
}
