package com.cytavel.hitch.business.order.details.newdriver.vm.ui.action

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.mvi.core.UIAction

sealed class HitchDriverFatigueDrivingUiAction : UIAction {
    /** The detail page showed a new order state; retryCount counts the earlier tries of this refresh. */
    class OnOrderDetailRefreshed(
        val orderDetail: DriverOrderDetail?,
        val paxJourney: DriverPaxJourney?,
        val retryCount: Int
    ) : HitchDriverFatigueDrivingUiAction()
}
