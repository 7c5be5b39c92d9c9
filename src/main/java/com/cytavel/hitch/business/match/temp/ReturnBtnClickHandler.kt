/*
 * Return button click handler: it wraps the card's current return source in a ClickReturnBtnAction
 * and submits it to the card's view model.
 */
package com.cytavel.hitch.business.match.temp

import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchOrderInfoUIAction

/**
 * @description 返回按钮点击handler
 */
internal class ReturnBtnClickHandler(
    private val card: HitchTempMatchOrderInfoCard,
) : () -> Unit {
    override fun invoke() {
        HitchTempMatchOrderInfoCard.viewModelOf(card).submitAction(
            HitchTempMatchOrderInfoUIAction.ClickReturnBtnAction(
                HitchTempMatchOrderInfoCard.returnSource(card)
            ),
        )
    }
}
