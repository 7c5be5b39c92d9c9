/*
 * Starts the go-to-start-place flow on the presenter, always passing true and the possibly null
 * peer status.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

/**
 * 前往起点
 */
class GoStartPlaceAction(
    private val impl: HitchDriverOrderDetailAfterPresenterImpl,
    private val peerStatus: Int?
) : () -> Unit {

    override fun invoke() {
        impl.goStartPlace(true, peerStatus)
    }
}
