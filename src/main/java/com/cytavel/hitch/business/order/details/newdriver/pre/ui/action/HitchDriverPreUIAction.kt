/*
 * Defines the closed set of actions that a driver's pre-order detail screen can send through an
 * MVI pipeline as UIAction values. Triggers that need no input are singleton objects, and actions
 * that need input are data classes carrying it. These include loading and initialisation,
 * pool-order selection and tracking, fare discussion, confirming and receiving an order, phone
 * verification, and incoming events.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.ui.action

import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareDialog
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.mvi.core.UIAction

/**
 * Sealed, so every subtype is nested in this class. A `when` used as a value over it must cover
 * each one, and adding a subtype breaks such expressions until they handle it.
 */
sealed class HitchDriverPreUIAction : UIAction {

    /**
     * Carries the collaborators a handler needs before any other action: the pooling process and
     * phone verification objects are passed in, not created here. `data` may be null, and
     * `onCreateTime` falls back to 0 when the caller omits it.
     */
    data class Init(
        val requestData: Boolean,
        val data: MatchDriverInfo?,
        val poolingProcess: HitchDriverNewPoolingProcess,
        val phoneVerification: PhoneVerification,
        val onCreateTime: Long = 0
    ) : HitchDriverPreUIAction()

    data class PreOrderDetailV2(val showLoading: Boolean) : HitchDriverPreUIAction()

    data class LoadUnReadCount(val count: Int?) : HitchDriverPreUIAction()

    object OnResume : HitchDriverPreUIAction()

    object ClickAvatar : HitchDriverPreUIAction()

    object ClickCall : HitchDriverPreUIAction()

    data class SetHasClickPhone(val hasClickPhone: Boolean) : HitchDriverPreUIAction()

    object DriverIM : HitchDriverPreUIAction()

    /**
     * Every field except `selected` is nullable, so a handler cannot assume a pool order, rank or
     * click type is present when selecting or deselecting.
     */
    data class SelectPoolOrder(
        val selected: Boolean,
        val poolOrder: RecommendPoolOrder?,
        val rank: Int?,
        val clickType: String?
    ) : HitchDriverPreUIAction()

    /**
     * Unlike the click and select actions, exposure requires a non-null rank and order.
     */
    data class ExposeUbtRecommendPoolOrder(val rank: Int, val info: RecommendPoolOrder) : HitchDriverPreUIAction()

    data class ClickUbtRecommendPoolOrder(
        val rank: Int?, val clickType: String?, val info: RecommendPoolOrder?
    ) : HitchDriverPreUIAction()

    data class SelectPoolOrderMap(
        val info: RecommendPoolOrder?, val rank: Int?, val clickType: String?
    ) : HitchDriverPreUIAction()

    /**
     * Opens a fare discussion from the route address and planned arrival time. `dialog` is
     * nullable, so callers may send this without a dialog reference.
     */
    data class PreDiscuss(
        val planArriveTime: String,
        val discussPrice: Int,
        val reason: String,
        val address: HitchRouteAddr,
        val dialog: HitchDriverDiscussFareDialog?
    ) : HitchDriverPreUIAction()

    /**
     * Refers to an existing discussion by `bargainOrderNo` instead of address and arrival time,
     * with a new price and reason.
     */
    data class ModifyDiscuss(
        val bargainOrderNo: String,
        val discussPrice: Int,
        val reason: String,
        val dialog: HitchDriverDiscussFareDialog?
    ) : HitchDriverPreUIAction()

    /**
     * Needs only the discussion number. The dialog is passed along, and may be null.
     */
    data class CancelDiscuss(
        val bargainOrderNo: String,
        val dialog: HitchDriverDiscussFareDialog?
    ) : HitchDriverPreUIAction()

    object ClickUbtDiscussFareButton : HitchDriverPreUIAction()

    object JumpPriceDetailPage : HitchDriverPreUIAction()

    object GetDriverSafeAuth : HitchDriverPreUIAction()

    /**
     * A data class with a phone-check flag, distinct from the parameterless ClickConfirmOrder
     * object below. Equal flags yield equal instances.
     */
    data class ConfirmOrder(val needCheckPhone: Boolean) : HitchDriverPreUIAction()

    object ClickConfirmOrder : HitchDriverPreUIAction()

    data class SetEpidemicSituationType(val epidemicSituationType: Int?) : HitchDriverPreUIAction()

    object ReceiveOrder : HitchDriverPreUIAction()

    data class ReceiveOrderWithNewAddr(val hitchRouteAddr: HitchRouteAddr?) : HitchDriverPreUIAction()

    object SetZoomAndEnd : HitchDriverPreUIAction()

    data class UploadRecordAuth(val soundAuthStatus: Int, val soundActionType: Int) : HitchDriverPreUIAction()

    object MapNavigationPreOrder : HitchDriverPreUIAction()

    /**
     * `isDiffCategory` defaults to false, so callers that pass only `checkSource` get the
     * same-category case.
     */
    data class ClickBreakPromiseTips(
        val checkSource: String?,
        val isDiffCategory: Boolean = false
    ) : HitchDriverPreUIAction()

    data class SetSelectedPoolOrder(val selectedPoolOrder: RecommendPoolOrder?) : HitchDriverPreUIAction()

    /**
     * Pairs a failure flag with a non-null message, so even a false flag must come with some
     * string.
     */
    data class OrderFailStatusAndMsg(
        val orderFailStatus: Boolean,
        val orderFailMsg: String
    ) : HitchDriverPreUIAction()

    object ClickReceiveOrderButton : HitchDriverPreUIAction()

    data class SetIsFriendChecked(val isFriendChecked: Boolean) : HitchDriverPreUIAction()

    data class SetPlanTime(val planTime: String) : HitchDriverPreUIAction()

    data class PreOrderIm(val autoSelectStartTime: Boolean) : HitchDriverPreUIAction()

    data class SetVehiclePlateNum(val vehiclePlateNum: String?) : HitchDriverPreUIAction()

    data class SetIsDirectReceiveOrder(val isDirectReceiveOrder: Boolean) : HitchDriverPreUIAction()

    data class SetIsPoolingOrder(val isPoolingOrder: Boolean) : HitchDriverPreUIAction()

    object ReceiveOrderWithPhoneVerification : HitchDriverPreUIAction()

    data class LateWarning(val driverLateWarningEntity: DriverLateWarningEntity?) : HitchDriverPreUIAction()

    data class ShowPoolOrderDetailDialog(val info: RecommendPoolOrder) : HitchDriverPreUIAction()

    data class SetExpandStatus(val status: Int) : HitchDriverPreUIAction()

    object HandleVerificationCodeEvent : HitchDriverPreUIAction()

    /**
     * Wraps an event from the hybrid web layer together with an optional discuss-fare dialog.
     */
    data class HandleCommonPostEvent(
        val event: CommonPostEvent,
        val dialog: HitchDriverDiscussFareDialog?
    ) : HitchDriverPreUIAction()

    object FastVerifySuccess : HitchDriverPreUIAction()

    object ShowDiscussFareDialog : HitchDriverPreUIAction()

    data class SetPeerStatus(val peerStatus: Int) : HitchDriverPreUIAction()

    /**
     * Wraps a TCP push event for this order so it travels through the same action stream as user
     * input.
     */
    data class TcpEvent(val tcpEvent: OrderDriverTcpEvent) : HitchDriverPreUIAction()

    /**
     * All four values are plain strings, so any formatting of rate, distance or duration happens
     * before this action is built.
     */
    data class RefreshUbt(
        val journeyContent: String,
        val hitchRate: String,
        val km: String,
        val minute: String
    ) : HitchDriverPreUIAction()

    /**
     * Carries the chosen product code together with its card type as two ints.
     */
    data class UpdateSelectProductCode(
        val receiveProductCode: Int,
        val cardType: Int
    ) : HitchDriverPreUIAction()

    data class UbtClickLabel(val label: String) : HitchDriverPreUIAction()
}
