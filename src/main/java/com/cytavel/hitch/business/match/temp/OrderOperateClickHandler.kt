/*
 * Order operation click handler: it submits a click tracking action with the fixed value 100, then
 * the same return-button action that ReturnBtnClickHandler sends, built from the card's return
 * source.
 */
package com.cytavel.hitch.business.match.temp

import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchOrderInfoUIAction

/**
 * @description 订单操作点击handler
 */
internal class OrderOperateClickHandler(
    private val card: HitchTempMatchOrderInfoCard,
) : () -> Unit {
    override fun invoke() {
        HitchTempMatchOrderInfoCard.viewModelOf(card).submitAction(
            HitchTempMatchOrderInfoUIAction.OrderOperateItemClickTrackAction(
                100,
            )
        )
        HitchTempMatchOrderInfoCard.viewModelOf(card).submitAction(
            HitchTempMatchOrderInfoUIAction.ClickReturnBtnAction(
                HitchTempMatchOrderInfoCard.returnSource(card)
            ),
        )
    }
}
