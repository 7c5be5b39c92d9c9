/*
 * Events that the passenger publish screen sends to its host: option and tip taps, dialog
 * requests, repricing, moving the coupon card, and publishing the order.
 */
package com.cytavel.hitch.business.publish.view

interface HitchPublishPassengerCallback {
    fun exclusiveClickEvent()

    fun discountPoolClickEvent()

    fun agreePoolClickEvent()

    fun showDiscountPoolTip(tipContent: String)

    fun showTaxiTip(tipContent: String)

    fun taxiClickEvent()

    fun comfortableClickEvent()

    fun showWeekTimeDialog()

    fun reValuatePrice()

    fun changeSellCouponLocation(isUp: Boolean)

    fun showAddMessageDialog()

    fun showSelectCountDialog()

    fun showThanksFeeDialog()

    fun publishOrder()
}
