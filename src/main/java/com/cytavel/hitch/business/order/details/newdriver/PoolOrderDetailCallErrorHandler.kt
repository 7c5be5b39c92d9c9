/*
 * Handles a failed call-permission check for a recommended pool order. When a response body is
 * present, it fetches excellent-driver binding data and opens the call dialog with it. Otherwise
 * it only toasts codes found in the fragment's selectedIndexes.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo

/** 拼车订单呼叫校验结果回调 */
internal class PoolOrderDetailCallErrorHandler(
    private val fragment: HitchDriverOrderDetailPreFragment,
    private val order: RecommendPoolOrder
) : (Int, DriverCheckAllowCallResponse?, String) -> Unit {
    override fun invoke(errorCode: Int, errorResponse: DriverCheckAllowCallResponse?, errorMsg: String) {
        if (errorResponse != null) {
            // The lookup is keyed by the order's journeyId. A null result ends the flow with a
            // retry toast.
            fragment.poolingProcess.getExcellentDriverBindVMService(order.journeyId) { response ->
                if (response == null) {
                    fragment.showMessage("呼叫失败，请重试")
                    return@getExcellentDriverBindVMService
                }
                // Builds a minimal match record by copying passenger, avatar and agent popup
                // fields from the pool order. journeyType is set to 1.
                val info = DriverMatchOrderInfo()
                info.journeyType = 1
                info.agentType = order.agentType
                info.journeyId = order.journeyId
                info.passengerId = order.passengerId
                info.passengerName = order.passengerName
                info.avatar = order.avatar
                info.avatarIndex = order.avatarIndex
                info.agentVirtualPopTitle = order.agentVirtualPopTitle
                info.agentVirtualPopSubTitle = order.agentVirtualPopSubTitle
                // The original check response and the fetched binding data both go to the dialog.
                fragment.handleCallDialog(info, errorResponse, response, true)
            }
        } else {
            //错误码在需提示的列表内时直接toast
            if (fragment.selectedIndexes.contains(errorCode)) {
                // Codes outside the list are dropped without any message.
                fragment.showMessage(errorMsg)
            }
        }
    }
}
