package com.cytavel.hitch.business.match.newDriver.ui

import com.cytavel.hitch.business.main.common.config.MainConfigMgr

class LoadMatchPageAction(private val card: OrderListCard) : () -> Unit {
    override fun invoke() {
        if (card.vm.isFeatureEnabled) {
            if (card.packageOrderAdapter.data.size > 0) {
                card.updateListMode(2)
            }
            card.vm.resetPackageLoad()
        }
        // Reload the pages already shown, falling back to one page when over the configured maximum
        val ps = (card.vm.pageIndex - 1) * 10
        val mainConfig = MainConfigMgr.getCachedMainConfig(card.activity)
        var newPs = if (ps > (mainConfig?.pickOrderListMaxSize ?: 20)) 10 else ps
        if (newPs <= 0) {
            newPs = 10
        }
        card.vm.loadMatchPage(
            card.activity,
            false,
            true,
            null,
            newPs,
            2,
            true,
            sourceList = card.buildSourceList()
        )
    }
}
