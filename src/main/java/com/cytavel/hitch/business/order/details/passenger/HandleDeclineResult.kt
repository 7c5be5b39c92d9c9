/*
 * Maps each state of the passenger's decline-driver request to card feedback: a loading indicator,
 * then on success a reason update and an optional toast, and otherwise an error toast.
 */
package com.cytavel.hitch.business.order.details.passenger

import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.cancel.model.entity.PassengerCancelOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicleplatform.utils.hideActivityLoading
import com.cytavel.vehicleplatform.utils.showActivityLoading
import kotlinx.coroutines.flow.launchIn

/**
 * 乘客拒绝车主
 *   请求结果处理
 */
internal fun OrderDetailDriverInfoCard.handleDeclineResult(
    detail: PassengerOrderDetail,
    result: Resource<PassengerCancelOrderInfo>
) {
    if (result is Resource.Loading) {
        showActivityLoading(cardView)
    } else if (result is Resource.Success) {
        hideActivityLoading(cardView)
        // The returned flow is collected in the card's lifecycleScope, so collection stops when
        // that lifecycle ends.
        vmDriverInfo.updateReason(
            context.getString(R.string.hitch_passenger_decline_driver),
            detail.orderGuid,
            1,
            100
        ).launchIn(lifecycleScope)
        result.data?.let {
            // With declineAgainPublish true the extra is dropped and no toast shows; false or null
            // keeps it, so declineCancelToast is shown.
            val declineExtra = it.cancelExtra
                ?.run { if (declineAgainPublish == true) null else this }
            if (declineExtra != null) {
                showToast(cardView, declineExtra.declineCancelToast)
            }
        }
    } else {
        hideActivityLoading(cardView)
        showToast(cardView, result.message)
    }
}
