/*
 * Forwards the call action straight to the presenter's view, which performs the call.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

/**
 * 打电话给乘客
 */
class CallPassengerAction(
    private val impl: HitchDriverOrderDetailAfterPresenterImpl
) : () -> Unit {

    override fun invoke() {
        impl.view.callPassenger()
    }
}
