package com.cytavel.hitch.business.order.details.newdriver.vm.ui.action

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.mvi.core.UIAction

/**
 * What the driver order detail page and its cards ask of HitchOrderDetailDriverViewModel.
 */
sealed class HitchOrderDetailDriverCTIUIAction : UIAction {
    /** The page came to the front (true) or left it (false). */
    class ActivityForeground(val foreground: Boolean) : HitchOrderDetailDriverCTIUIAction()

    /** The page holds a new detail for these journeys. */
    class UpdateDriverPaxJourneyAndDriverOrderDetail(val paxJourneyGuid: String?, val driverJourneyGuid: String?) :
        HitchOrderDetailDriverCTIUIAction()

    object RemoveAutoReceiveSuccessFloatWindowMsgAction : HitchOrderDetailDriverCTIUIAction()

    /** The driver-side modify info, for work order type 2. */
    object RequestDriverModifyJourneyInfo : HitchOrderDetailDriverCTIUIAction()

    /** fromClick: the driver tapped the banner, rather than a refresh finding the journey changed. */
    class RequestModifyJourneyInfo(val fromClick: Boolean) : HitchOrderDetailDriverCTIUIAction()

    class ClickBannerOvertimeWaiting(val workNo: String) : HitchOrderDetailDriverCTIUIAction()

    object DetermineWhetherToShowHighFeeGuide : HitchOrderDetailDriverCTIUIAction()

    class ValidatePaxTailNumber(val passengerCode: String) : HitchOrderDetailDriverCTIUIAction()

    object FastRemindPassenger : HitchOrderDetailDriverCTIUIAction()

    class ShowTips(val paxOrderGuid: String, val nodeId: String, val tips: String) : HitchOrderDetailDriverCTIUIAction()

    class DriverComplainPaxUIAction(val paxOrderId: String, val complainUserNewId: String) : HitchOrderDetailDriverCTIUIAction()

    class GoStartPlace(val confirm: Boolean, val peerStatus: Int?, val source: Int, val callback: (() -> Unit)?) :
        HitchOrderDetailDriverCTIUIAction()

    class ModifyPeerStatus(val peerStatus: Int) : HitchOrderDetailDriverCTIUIAction()

    class CheckHighwayFeeQEDialogShow(val orderDetail: DriverOrderDetail) : HitchOrderDetailDriverCTIUIAction()
}
