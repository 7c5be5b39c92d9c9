/*
 * Declares one-shot UI events for the banned component. They open a web page from a URL, show a
 * toast message, or start a payment with a list of order entries plus a prepayment order.
 */
package com.cytavel.hitch.business.main.driver.v2.ui.event

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.mvi.core.UISingleEvent

/**
 * Sealed, so a when over these events can be exhaustive; each subtype is a data class holding only
 * its payload.
 */
sealed class HitchDriverBannedUISingleEvent : UISingleEvent {

    /**
     * 接入 HitchWeb 拉起跳转
     */
    data class StartHitchWeb(val url: String) : HitchDriverBannedUISingleEvent()

    /**
     * SHOW TOAST
     */
    data class ShowToast(val msg: String) : HitchDriverBannedUISingleEvent()

    /**
     * Create AllPay
     */
    data class CreateAllPay(val orderInfoBean: List<OrderInfoBean>, val paymentOrder: PrePaymentOrderInfo) : HitchDriverBannedUISingleEvent()
}
