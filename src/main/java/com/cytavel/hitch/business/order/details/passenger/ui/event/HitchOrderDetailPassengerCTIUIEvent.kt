package com.cytavel.hitch.business.order.details.passenger.ui.event

import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState

/**
 * One-off events HitchOrderDetailPassengerViewModel sends to the passenger order detail page and
 * its cards.
 */
sealed class HitchOrderDetailPassengerCTIUIEvent : UISingleEvent {
    class ToastEvent(val msgId: Int) : HitchOrderDetailPassengerCTIUIEvent()
    class ToastSuccess(val msgId: Int) : HitchOrderDetailPassengerCTIUIEvent()
    class ToastWarningEvent(val msg: String) : HitchOrderDetailPassengerCTIUIEvent()
    class ToastSuccessEvent(val msg: String) : HitchOrderDetailPassengerCTIUIEvent()
    class ShowLoading(val msg: String? = null, val cancelable: Boolean = true) : HitchOrderDetailPassengerCTIUIEvent()
    object HideLoading : HitchOrderDetailPassengerCTIUIEvent()

    class ModifyJourney(val modifyWorkOrderNo: String?) : HitchOrderDetailPassengerCTIUIEvent()
    object ReapplyModifyJourney : HitchOrderDetailPassengerCTIUIEvent()
    class ContactDriver(val payload: PassengerOrderDetail) : HitchOrderDetailPassengerCTIUIEvent()
    class NegotiateTime(val order: PassengerOrderDetail, val reasonId: String?) : HitchOrderDetailPassengerCTIUIEvent()
    class StartPaxOrderDetailPage(val orderGuid: String, val orderStatus: Int) : HitchOrderDetailPassengerCTIUIEvent()
    class CheckPhoneStatus(val paxOrderId: String?) : HitchOrderDetailPassengerCTIUIEvent()

    /** Pay through the cashier; order is the pay type the result is reported under. */
    class CheckOut(val order: Int, val allPayModel: AllPayCoreModel, val modelJson: String? = null) : HitchOrderDetailPassengerCTIUIEvent()
    class HLPHPayOrderEvent(val order: Int, val allPayModel: AllPayCoreModel, val modelJson: String? = null) : HitchOrderDetailPassengerCTIUIEvent()
    class OvertimeWaitingDoPlayEvent(val allPayModel: AllPayCoreModel) : HitchOrderDetailPassengerCTIUIEvent()
    class ClosePayingDialog(val activityHashCode: Int) : HitchOrderDetailPassengerCTIUIEvent()
    class ShowFreePayDialog(val errorMessage: String? = null) : HitchOrderDetailPassengerCTIUIEvent()
    class HideFreePayDialog(val result: String? = null) : HitchOrderDetailPassengerCTIUIEvent()
    class ShowHighwayFeePayDialogEvent(val order: PassengerOrderDetail) : HitchOrderDetailPassengerCTIUIEvent()
    class ShowUnpaidFeesDialog(val source: Int, val prepayGuid: String) : HitchOrderDetailPassengerCTIUIEvent()
    class ShowFeedBackDialog(val dslUrl: String?, val dslInfo: Map<String, Any>?) : HitchOrderDetailPassengerCTIUIEvent()

    class ShowChangeDriverSuccessDialog(val lottieUrl: String) : HitchOrderDetailPassengerCTIUIEvent()
    class ShowRideUpgradeLottieDialog(val lottieUrl: String) : HitchOrderDetailPassengerCTIUIEvent()
    class ShowUpgradeLottieDialog(val lottieUrl: String) : HitchOrderDetailPassengerCTIUIEvent()
    object ShowRideUpgradeSuccessLottieFinish : HitchOrderDetailPassengerCTIUIEvent()
    object ChangeDriverSuccessLottieFinishEvent : HitchOrderDetailPassengerCTIUIEvent()
    object CloseChangeDriverBannerAnimal : HitchOrderDetailPassengerCTIUIEvent()
    object AnimaCloseAiRecommendBanner : HitchOrderDetailPassengerCTIUIEvent()

    class ShowPassengerCancelDialog(val order: PassengerOrderDetail, val abTestParams: Map<String, String>?) : HitchOrderDetailPassengerCTIUIEvent()
    class ShowPassengerCancelDialogFromCache(val order: PassengerOrderDetail) : HitchOrderDetailPassengerCTIUIEvent()
    class ShowCompensateRepublishDialog(val payload: Map<String, Any>?) : HitchOrderDetailPassengerCTIUIEvent()

    class ShowAddHighwayFeeDialog(
        val alertInfo: MainConfigInfo.AddHighwayFeeAlertInfo,
        val orderStatus: Int?,
        val orderId: String?
    ) : HitchOrderDetailPassengerCTIUIEvent()
    object DismissAddHighwayFeeDialog : HitchOrderDetailPassengerCTIUIEvent()
    object RequestInputFocus : HitchOrderDetailPassengerCTIUIEvent()
    class ShowDriverModifyJourneyDialog(val dialogData: HLPHDynamicDialogState) : HitchOrderDetailPassengerCTIUIEvent()
    object DismissDriverModifyJourneyDialog : HitchOrderDetailPassengerCTIUIEvent()
    class ShowDriverPromiseDialog(val dialogData: HLPHDynamicDialogState) : HitchOrderDetailPassengerCTIUIEvent()

    object CancelOrder : HitchOrderDetailPassengerCTIUIEvent()
    object Call : HitchOrderDetailPassengerCTIUIEvent()
    object NewCouponEnable : HitchOrderDetailPassengerCTIUIEvent()
    object PageScroll : HitchOrderDetailPassengerCTIUIEvent()
    object PassengerCancelFavoriteDriver : HitchOrderDetailPassengerCTIUIEvent()
    object PassengerFavoriteDriver : HitchOrderDetailPassengerCTIUIEvent()
    object ShowActiveContactFailedDialog : HitchOrderDetailPassengerCTIUIEvent()
    object ShowTip : HitchOrderDetailPassengerCTIUIEvent()
    object UbtExpose : HitchOrderDetailPassengerCTIUIEvent()
    object CheckEnterpriseInfo : HitchOrderDetailPassengerCTIUIEvent()
}
