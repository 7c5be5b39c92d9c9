/*
 * Exposes the presenter's showVerifyPlatformJoin(journeyId, applyFromRole) as a two-argument
 * function value that can be passed as a callback.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

class VerifyPlatformJoinReConfirmAction(
    private val impl: HitchDriverOrderDetailAfterPresenterImpl
) : (String, Int) -> Unit {


    override fun invoke(journeyId: String, applyFromRole: Int) {
        impl.showVerifyPlatformJoin(journeyId, applyFromRole)
    }
}
