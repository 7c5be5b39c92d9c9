/*
 * Turns the result of the pre-bind request for a recommended pool order into a match-handling call
 * on the detail activity. A null result ends the flow with a failure toast. Otherwise a
 * DriverMatchOrderInfo is built from the order's fields and passed on with the allow-call check
 * response and the bind result.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.main.driver.model.entity.DriverPreBindVMResponse
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo

class PoolOrderBindResultHandler(
    private val activity: HitchDriverPreOrderDetailActivity,
    private val excellentInfo: DriverCheckAllowCallResponse,
    private val order: RecommendPoolOrder
) : Function1<DriverPreBindVMResponse?, Unit> {

    override fun invoke(it: DriverPreBindVMResponse?) {

        // A null response means the bind failed, so nothing else runs and handleMatchOrderWithFlag
        // is not reached.
        if (null == it) {
            activity.showToast("呼叫失败，请重试")
            return
        }

        activity.handleMatchOrderWithFlag(
            DriverMatchOrderInfo().apply {
                // Set to 1 for every pool order, while the remaining fields are copied from the
                // order.
                journeyType = 1
                agentType = order.agentType
                journeyId = order.journeyId
                passengerId = order.passengerId
                passengerName = order.passengerName
                avatar = order.avatar
                avatarIndex = order.avatarIndex
                agentVirtualPopTitle = order.agentVirtualPopTitle
                agentVirtualPopSubTitle = order.agentVirtualPopSubTitle
            },
            excellentInfo,
            it,
            true
        )
    }
}
