/*
 * Takes the same allow-call result as the info callback, but on success asks the view model to
 * open the pre-order IM from the recommended order's match info.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder

class PoolOrderAllowCallMatchCallback(private val recommendOrder: RecommendPoolOrder,
                                      private val fragment: HitchDriverOrderDetailPreFragment) :
    (Int, DriverCheckAllowCallResponse?, String) -> Unit {

    override fun invoke(code: Int, result: DriverCheckAllowCallResponse?, errorMsg: String) {
        // With no driverMatchInfo, type is -1, the guid is empty and the voice flag is false.
        // Otherwise the voice flag also needs hasSupportVoiceCall and an agentType other than 1.
        if (result != null) {
            //司机虚拟拨打IM详情页聊天
            fragment.viewModel.preOrderImByInfo(recommendOrder.formatToMatchInfo(
                fragment.viewModel.driverMatchInfo?.type ?: -1,
                fragment.viewModel.driverMatchInfo?.driverGuid ?: "",
                (fragment.viewModel.driverMatchInfo?.matchOrder?.hasExcellentDriver
                    ?: false) && result.hasSupportVoiceCall && recommendOrder.agentType != 1
            ))
        } else {
            if (code in fragment.allowCallErrorCodes) {
                fragment.showErrorMessage(errorMsg)
            }
        }
    }
}
