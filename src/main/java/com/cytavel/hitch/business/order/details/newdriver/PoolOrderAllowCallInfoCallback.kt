/*
 * Handles the result of an allow-call check for a recommended pool order. When a response arrives,
 * it copies the order's passenger and agent fields into a new DriverMatchOrderInfo and passes
 * that, the response and the journey id to the fragment.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo

class PoolOrderAllowCallInfoCallback(private val fragment: HitchDriverOrderDetailPreFragment,
                                     private val recommendOrder: RecommendPoolOrder) :
    (Int, DriverCheckAllowCallResponse?, String) -> Unit {

    override fun invoke(code: Int, result: DriverCheckAllowCallResponse?, errorMsg: String) {
        if (result != null) {
            // journeyType is fixed at 1, and any field not set here keeps the default of a new
            // DriverMatchOrderInfo.
            fragment.handleAllowCallSuccess(DriverMatchOrderInfo().apply {
                this.journeyType = 1
                this.agentType = recommendOrder.agentType
                this.journeyId = recommendOrder.journeyId
                this.passengerId = recommendOrder.passengerId
                this.passengerName = recommendOrder.passengerName
                this.avatar = recommendOrder.avatar
                this.avatarIndex = recommendOrder.avatarIndex
                this.agentVirtualPopTitle = recommendOrder.agentVirtualPopTitle
                this.agentVirtualPopSubTitle = recommendOrder.agentVirtualPopSubTitle
            }, result, recommendOrder.journeyId)
        } else {
            // A null result whose code is not in allowCallErrorCodes is dropped without any
            // message, so errorMsg appears only for listed codes.
            if (code in fragment.allowCallErrorCodes) {
                fragment.showErrorMessage(errorMsg)
            }
        }
    }
}
