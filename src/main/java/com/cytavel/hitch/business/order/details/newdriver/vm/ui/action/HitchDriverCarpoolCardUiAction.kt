package com.cytavel.hitch.business.order.details.newdriver.vm.ui.action

import com.cytavel.mvi.core.UIAction

sealed class HitchDriverCarpoolCardUiAction : UIAction {
    /** Loads the carpool card again for the driver's order and the passenger journey shown. */
    class RefreshCarpoolDslData(
        val driverJourneyGuid: String?,
        val passengerJourneyGuid: String?,
        val orderStatus: Int?
    ) : HitchDriverCarpoolCardUiAction()
}
