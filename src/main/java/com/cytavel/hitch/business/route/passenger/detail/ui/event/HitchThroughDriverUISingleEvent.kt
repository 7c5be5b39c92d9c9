/*
 * Defines one-shot UISingleEvent values sent toward the view to show dialogs, open other pages or
 * close the page. Objects carry no payload, while data classes carry what the receiver needs to
 * act. Because the class is sealed, a when over the subclasses can be exhaustive.
 */
package com.cytavel.hitch.business.route.passenger.detail.ui.event

import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyItem
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxDateTimeModel
import com.cytavel.hitch.business.route.passenger.detail.model.HitchPaxPublishModel
import com.cytavel.mvi.core.UISingleEvent

sealed class HitchThroughDriverUISingleEvent : UISingleEvent {

    data class ShowBlamedDialog(val info: UnpaidJourneyItem) : HitchThroughDriverUISingleEvent()

    /**
     * The message may be null, so the dialog must handle a missing text.
     */
    data class ShowCancelOverrunDialog(val msg: String?) : HitchThroughDriverUISingleEvent()

    object ShowCertifyDialog : HitchThroughDriverUISingleEvent()

    object LauncherConfirmPhone : HitchThroughDriverUISingleEvent()

    object CheckUnpaidOrder : HitchThroughDriverUISingleEvent()

    data class GoToFlutterPage(val orderId: String) : HitchThroughDriverUISingleEvent()

    /**
     * The data defaults to null, so the dialog can be requested without a preset model.
     */
    data class ShowTimeDialog(val data: HitchPaxDateTimeModel? = null) : HitchThroughDriverUISingleEvent() //修改出发时间

    data class ShowDriverInfoDialog(val driverId: String, val driverGuid: String) : HitchThroughDriverUISingleEvent()

    data class GoToOrderDetail(
        val matchInfo: PassengerMatchOrderInfo,
        val paxPublishModel: HitchPaxPublishModel
    ) : HitchThroughDriverUISingleEvent()

    object ClosePage : HitchThroughDriverUISingleEvent() //关闭页面

}
