/*
 * Click handler that toggles address expansion: it submits the expand-change action to the card's
 * view model, then refreshes the card's address view.
 */
package com.cytavel.hitch.business.match.temp

import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchOrderInfoUIAction

/**
 * @description 地址栏展开点击handler
 */
internal class AddressExpandClickHandler(
    private val card: HitchTempMatchOrderInfoCard,
) : () -> Unit {
    override fun invoke() {
        HitchTempMatchOrderInfoCard.viewModelOf(card).submitAction(
            HitchTempMatchOrderInfoUIAction.AddressExpandChangeAction
        )
        HitchTempMatchOrderInfoCard.refreshAddressExpand(card)
    }
}
