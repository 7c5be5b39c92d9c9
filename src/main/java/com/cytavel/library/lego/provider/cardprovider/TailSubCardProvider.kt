/*
 * Sub-card provider that asks the wrapped provider first and uses tailProvider only when the
 * wrapped one returns null.
 */
package com.cytavel.library.lego.provider.cardprovider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ISubCard

class TailSubCardProvider(
    provider: IModuleProvider<ISubCard>,
    private val tailProvider: IModuleProvider<ISubCard>
) : ModuleProviderDecorator<ISubCard>(provider) {

    override fun provide(entity: ModuleEntity?): ISubCard? {
        return resolveSubCard(entity)
    }

    private fun resolveSubCard(entity: ModuleEntity?): ISubCard? {
        // The wrapped provider wins whenever it returns a sub-card, and tailProvider is not called
        // in that case.
        return super.provide(entity) ?: tailProvider.provide(entity)
    }
}
