package com.cytavel.hitch.business.order.details.newdriver.modifyjourney

import com.cytavel.hitch.business.model.driver.HitchDriverModifyOrderInfo
import com.cytavel.mvi.core.UIAction

/** What the driver's journey change part of the detail page asks its view model to do. */
sealed class DriverModifyJourneyOperationUIAction : UIAction {

    /** The driver tapped a journey change button: report it, then load what can be changed. */
    class ClickDriverModifyJourneyAction(
        val passengerJourneyId: String,
        val driverOrderId: String,
        val passengerId: String,
        val modifyType: Int,
        val modifySource: Int
    ) : DriverModifyJourneyOperationUIAction()

    /** The order's changeable journey arrived: show it in the journey change dialog. */
    class RequestDriverModifyJourneyDslInfoAction(val info: HitchDriverModifyOrderInfo) :
        DriverModifyJourneyOperationUIAction()
}
