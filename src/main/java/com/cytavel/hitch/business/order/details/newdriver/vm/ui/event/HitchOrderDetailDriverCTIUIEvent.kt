package com.cytavel.hitch.business.order.details.newdriver.vm.ui.event

import com.cytavel.hitch.business.model.driver.HitchDriverModifyOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.passenger.ComplainInfo
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState

/**
 * One-off events HitchOrderDetailDriverViewModel sends to the driver order detail page.
 */
sealed class HitchOrderDetailDriverCTIUIEvent : UISingleEvent {
    class ShowSuccessToast(val message: String?) : HitchOrderDetailDriverCTIUIEvent()
    class ShowFailToast(val message: String?) : HitchOrderDetailDriverCTIUIEvent()
    class ShowToast(val message: String?) : HitchOrderDetailDriverCTIUIEvent()
    class ShowInfoToast(val message: String?) : HitchOrderDetailDriverCTIUIEvent()
    class ShowLoading(val message: String? = null) : HitchOrderDetailDriverCTIUIEvent()
    object HideLoading : HitchOrderDetailDriverCTIUIEvent()

    object RefreshBannerMsg : HitchOrderDetailDriverCTIUIEvent()
    object RefreshOrder : HitchOrderDetailDriverCTIUIEvent()
    object ArriveDestSuccessRefreshOrder : HitchOrderDetailDriverCTIUIEvent()
    object CheckRecordStatus : HitchOrderDetailDriverCTIUIEvent()

    class ShowHighFeeGuide(val title: String, val content: String) : HitchOrderDetailDriverCTIUIEvent()
    class ShowInputTailNumberDialog(val title: RichTextEntity, val content: String) : HitchOrderDetailDriverCTIUIEvent()
    class ShowErrorMsgWhenValidateTailNumberFailed(val message: String?) : HitchOrderDetailDriverCTIUIEvent()
    object DismissInputTailNumberDialog : HitchOrderDetailDriverCTIUIEvent()
    class PlayTTS(val text: String) : HitchOrderDetailDriverCTIUIEvent()
    class ShowAlertDialog(val title: String, val content: String) : HitchOrderDetailDriverCTIUIEvent()

    object ShowBanner : HitchOrderDetailDriverCTIUIEvent()
    object ShowCancelHighwayFeeDialog : HitchOrderDetailDriverCTIUIEvent()
    object ShowChangeHighwayFeeDialog : HitchOrderDetailDriverCTIUIEvent()
    object ShowHighwayFeeChargeTipDialog : HitchOrderDetailDriverCTIUIEvent()
    object ShowPeerDialog : HitchOrderDetailDriverCTIUIEvent()

    class RouterEvent(val url: String) : HitchOrderDetailDriverCTIUIEvent()
    class ShowComplainDialog(val complainInfo: ComplainInfo?) : HitchOrderDetailDriverCTIUIEvent()
    class UpdateMapAddress(val address: HitchRouteAddr?, val location: String?) : HitchOrderDetailDriverCTIUIEvent()

    class ShowDriverModifyJourneyDialog(val driverModifyJourneyDialog: HLPHDynamicDialogState) : HitchOrderDetailDriverCTIUIEvent()
    object DismissDriverModifyJourneyDialog : HitchOrderDetailDriverCTIUIEvent()
    class RequestDriverModifyJourneyDslInfo(val driverModifyJourneyDslInfo: HitchDriverModifyOrderInfo) : HitchOrderDetailDriverCTIUIEvent()
    class ShowHLPHDynamicDialog(val state: HLPHDynamicDialogState) : HitchOrderDetailDriverCTIUIEvent()
    class ShowUploadVehicleImageDialog(val title: String?, val content: String?) : HitchOrderDetailDriverCTIUIEvent()

    /** A phone-status bubble over the menu node nodeId; type is the journey's finish state. */
    class RealShowTips(val title: String, val content: String, val type: Int) : HitchOrderDetailDriverCTIUIEvent()
    class ShowContactFailedDialog(val message: String?) : HitchOrderDetailDriverCTIUIEvent()
    object HideTips : HitchOrderDetailDriverCTIUIEvent()

    class FaceAuth(
        val paxJourneyStatus: Int?,
        val driverJourneyGuid: String,
        val paxJourneyGuid: String,
        val authToken: String?
    ) : HitchOrderDetailDriverCTIUIEvent()
}
