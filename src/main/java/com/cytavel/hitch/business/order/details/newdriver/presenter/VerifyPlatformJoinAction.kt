/*
 * Wraps the presenter's two-argument showVerifyPlatformJoin as a (String, Int) -> Unit callback
 * taking a journey id and apply role.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

/**
 * 展示平台加入验证
 */
class VerifyPlatformJoinAction(
    private val impl: HitchDriverOrderDetailAfterPresenterImpl
) : (String, Int) -> Unit {


    override fun invoke(journeyId: String, applyFromRole: Int) {
        impl.showVerifyPlatformJoin(journeyId, applyFromRole)
    }
}
