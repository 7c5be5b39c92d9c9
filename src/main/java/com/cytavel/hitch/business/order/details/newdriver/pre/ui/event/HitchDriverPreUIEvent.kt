/*
 * Declares the closed set of one-time events that the driver's pre-trip order screen can be asked
 * to act on. These include showing toasts and dialogs, opening web pages or other screens,
 * reporting order acceptance results, starting map navigation and changing map padding. Every
 * event is a subclass nested in one sealed base that implements UISingleEvent, so a consumer can
 * branch over them with an exhaustive when. Events without a payload are singleton objects. The
 * others are data classes, whose equals, hashCode and copy come from their constructor fields. No
 * event carries behaviour, so its fields are all the information a handler receives.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.ui.event

import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareDialog
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.main.driver.model.entity.DriverPreBindVMResponse
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverPrePeerResponse
import com.cytavel.hitch.business.model.complain.model.entity.DriverPaymentRecoverEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverBatchReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveCarInfo
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.PreJourneyDetailV2
import com.cytavel.hitch.business.model.details.model.entity.ReceivedPaxInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.details.model.entity.RegisterHitchContent
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.dialog.HitchDriverLowFinishOrderEntity
import com.cytavel.hitch.business.order.details.newdriver.dialog.UBTParam
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

/**
 * Because the class is sealed, its subtypes are fixed at compile time. Adding one here makes every
 * exhaustive when over this type fail to compile until it handles the new case. Subtypes are
 * reached by qualified name, for example HitchDriverPreUIEvent.ShowToast.
 */
sealed class HitchDriverPreUIEvent : UISingleEvent {
    /**
     * 显示toast
     */
    data class ShowToast(val msg: String) : HitchDriverPreUIEvent()

    /**
     * 通过web打开url
     */
    data class StartWeb(val url: String, val requestCode: Int? = null) : HitchDriverPreUIEvent()

    /**
     * 智能调度
     */
    data class DispatchData(val requestData: Boolean, val data: MatchDriverInfo?) :
        HitchDriverPreUIEvent()

    //预约详情
    data class PreOrderDetailV2(
        val showLoading: Boolean
    ) : HitchDriverPreUIEvent()

    /**
     * 点击头像
     */
    data class JumpAvatarPage(
        val passengerId: String,
        val journeyId: String,
        val passengerGuid: String,
        val journeyType: Int
    ) : HitchDriverPreUIEvent()

    /**
     * 意愿订单的通话
     */
    data class HandleCallDialog(
        val orderInfo: DriverMatchOrderInfo,
        val callInfo: DriverCheckAllowCallResponse,
        val phoneInfo: DriverPreBindVMResponse
    ) : HitchDriverPreUIEvent()

    /**
     * 司机点击未找到通话对象
     */
    object ShowPreOrderTips : HitchDriverPreUIEvent()

    /**
     * 预约单IM
     */
    data class PreOrderIm(
        val autoSelectStartTime: Boolean,
        val driverMatchInfo: MatchDriverInfo?,
        val response: HiResponse<Any>,
        val checkAllowCall: DriverCheckAllowCallResponse?
    ) : HitchDriverPreUIEvent()

    /*************************实时派单*************************/

    /**
     * 选择实时派单
     */
    data class SelectPoolOrder(
        val poolOrder: RecommendPoolOrder?,
        val rank: Int?,
        val clickType: String?,
    ) : HitchDriverPreUIEvent()

    /**
     * 选择实时派单的ubt
     */
    data class SelectPoolOrderClickUbt(
        val poolOrder: RecommendPoolOrder?,
        val rank: Int?,
        val clickType: String?,
    ) : HitchDriverPreUIEvent()

    /**
     * 跳转价格明细
     */
    data class JumpPriceDetailPage(val url: String, val useOffline: Boolean) :
        HitchDriverPreUIEvent()

    /*************************司机认证*************************/

    /**
     * 展示认证弹窗
     */
    object ShowAuthDialog : HitchDriverPreUIEvent()

    /**
     * 关闭认证弹窗
     */
    object DismissAuthDialog : HitchDriverPreUIEvent()

    /**
     * 展示认证失败弹窗
     */
    data class ShowAuthFailedDialog(
        val code: Int,
        val errorMsg: String
    ) : HitchDriverPreUIEvent()

    /*************************认证验证中阻曝模块*************************/

    /**
     * 展示认证弹窗
     */
    data class ShowVerifyHitchDialog(val registerHitchContent: RegisterHitchContent) :
        HitchDriverPreUIEvent()

    /**
     * Unlike ShowVerifyHitchDialog just above, which passes a RegisterHitchContent, this event
     * carries no payload. As an object, every emission is the same instance, so code that compares
     * events by equality cannot tell two emissions apart.
     */
    object ShowVerifyHitchCheckingDialog : HitchDriverPreUIEvent()


    /**
     * 展示下方条幅等
     */
    data class DoToExpress(val msg: String?) : HitchDriverPreUIEvent()

    /**
     * 司机低评分不能承接高评分乘客订单
     */
    data class ShowDriverLowRateTips(
        val entity: HitchDriverLowFinishOrderEntity
    ) : HitchDriverPreUIEvent()

    /**
     * All four amounts are plain non-null Ints with no unit attached here. The producer must
     * therefore pass a number even for a part that does not apply, and the dialog must read all
     * four in the same unit the producer used.
     */
    data class ShowWaitPaxConfirmDiscussDialog(
        val discussDiffPrice: Int,
        val bounty: Int,
        val driverDiscount: Int,
        val poolDiffPrice: Int
    ) : HitchDriverPreUIEvent()

    /**
     * 恢复司机账期
     */
    data class ShowDriverPaymentDialog(val data: DriverPaymentRecoverEntity) :
        HitchDriverPreUIEvent()

    /**
     * Pairs the driver's journey identifier with the passenger's. Both are non-null, so the
     * producer must have both before emitting. Two successes for the same pair of identifiers are
     * equal as data class values.
     */
    data class ReceiveOrderSuccess(
        val driverJourneyGuid: String,
        val paxJourneyGuid: String
    ) : HitchDriverPreUIEvent()


    /*************************违约处罚结果弹窗事件*************************/
    data class ShowBreakPromiseDialog(
        val paxJourneyGuid: String?,
        val checkSource: String?,
        val source: Int?,
        val productCode: Int
    ) : HitchDriverPreUIEvent()

    /**
     * With no payload, the handler must take any order details it needs from state it already
     * holds, not from the event.
     */
    object UnpaidOrder : HitchDriverPreUIEvent()

    /**
     * msg is nullable, so a handler that shows it needs its own fallback text or must skip showing
     * it when msg is null.
     */
    data class CancelOverrun(val msg: String?) : HitchDriverPreUIEvent()


    /************************修改手机号*************************/
    object StartConfirmPhoneActivity : HitchDriverPreUIEvent()

    /************************防疫*************************/
    data class ShowEpidemicPreventionAlertDialog(
        val commonAlert: ErrorDialogData?,
    ) : HitchDriverPreUIEvent()

    /**
     *  业务气泡
     **/
    data class ShowHitchCommonAlterDialog(
        val paxJourneyGuid: String,
        val driverJourneyGuid: String,
        val errorCode: Int,
        val commonAlert: ErrorDialogData?,
    ) : HitchDriverPreUIEvent()

    /*************************发起点对点通话*************************/
    data class PrePeer(
        val response: HiResponse<HitchDriverPrePeerResponse>,
        val paxJourneyGuid: String,
        val peerStatus: Int?,
        val isPoolingOrder: Boolean
    ) : HitchDriverPreUIEvent()

    /**
     * 展示背景定位弹窗
     */
    data class ShowBackgroundLocationDialog(
        val ubtParams: java.util.HashMap<String, String>
    ) : HitchDriverPreUIEvent()

    /********************通话录音策略********************/
    data class ShowRequireRecordDialog(
        val showRecordAudioView: Boolean,
        val ubtParam: UBTParam
    ) : HitchDriverPreUIEvent()

    /**
     * ShowRequireRecordDialog above carries only the audio flag. This event adds
     * nativeAllAuthority and showLocationView, so a single dialog can ask for location and audio
     * recording together. It passes the same UBTParam type through to the dialog.
     */
    data class ShowRequireLocationRecordDialog(
        val nativeAllAuthority: Boolean,
        val showLocationView: Boolean,
        val showRecordAudioView: Boolean,
        val ubtParam: UBTParam
    ) : HitchDriverPreUIEvent()


    /********************同行选择接单乘客********************/
    data class ShowSimuSelectDialog(
        val orderId: String,
        val model: PreJourneyDetailV2.SimultaneousCallDetail
    ) : HitchDriverPreUIEvent()


    /**
     * Batch counterpart of ReceiveOrderSuccess. Besides the two journey identifiers, it carries
     * the DriverBatchReceiveOrderInfo result and the hasExpressOrder flag. The handler can branch
     * on that flag without inspecting the batch info.
     */
    data class BatchReceivePoolRecommendOrderSuccess(
        val driverBatchReceiveOrderInfo: DriverBatchReceiveOrderInfo,
        val driverJourneyGuid: String,
        val paxJourneyGuid: String,
        val hasExpressOrder: Boolean
    ) : HitchDriverPreUIEvent()

    /*******************导航************************/
    data class MapNavigation(
        val navigationEntity: HitchMapNavigationEntity
    ) : HitchDriverPreUIEvent()


    /**
     * 预估订单
     */
    data class SetSelectedPoolOrder(var selectedPoolOrder: RecommendPoolOrder?) :
        HitchDriverPreUIEvent()

    /**
     *  司机接单face失败
     */
    data class ReceiveOrderFaceAuth(
        val msg: String?
    ) : HitchDriverPreUIEvent()

    /**
     *  司机bang face 失败
     */
    data class DiscussFareFaceAuth(
        val msg: String?,
        val planArriveTime: String,
        val discussPrice: Int,
        val reason: String,
        val address: HitchRouteAddr,
        val dialog: HitchDriverDiscussFareDialog?
    ) : HitchDriverPreUIEvent()

    //预约详情
    data class OrderFailStatusAndMsg(
        val orderFailStatus: Boolean,
        val orderFailMsg: String
    ) : HitchDriverPreUIEvent()

    //预约详情
    object ClickConfirmOrder : HitchDriverPreUIEvent()

    /**
     * 预计出发时间
     */
    data class ShowStartTimeDialog(
        val timeStart: String,
        val timeEnd: String,
        val driverStartTime: String,
        val showFriend: Boolean = false,
        val driverLateWarningEntity: DriverLateWarningEntity?,
        val hitchRouteAddr: HitchRouteAddr?,
        val paxJourneyGuid: String,
        val driverJourneyGuid: String,
        val journeyLineId: String
    ) : HitchDriverPreUIEvent()

    //预约详情
    data class StartLateWarning(
        val paxJourneyGuid: String,
        val planStartTime: String,
        val hitchRouteAddr: HitchRouteAddr?
    ) : HitchDriverPreUIEvent()

    //预约详情
    data class EndLateWarning(
        val hitchRouteAddr: HitchRouteAddr?,
        val paxJourneyGuid: String,
        val paxPlanArriveTime: String
    ) : HitchDriverPreUIEvent()

    //预约详情
    data class ShowChooseCarDialog(
        val receiveCarInfo: DriverReceiveCarInfo,
        val receiveType: Int
    ) : HitchDriverPreUIEvent()

    /**
     * Holds the same first two fields as CheckPreDiscussTips below. That event adds the
     * fare-discussion arguments: planArriveTime, discussPrice, reason, address and the optional
     * dialog. DiscussFareFaceAuth carries the same argument set plus msg, so code that moves
     * between these three events can copy those fields across one to one.
     */
    data class CheckReceiveOrderTips(
        val receivedPaxInfo: ReceivedPaxInfo,
        val comfortableType: Int
    ) : HitchDriverPreUIEvent()

    //预约详情
    data class CheckPreDiscussTips(
        val receivedPaxInfo: ReceivedPaxInfo,
        val comfortableType: Int,
        val planArriveTime: String,
        val discussPrice: Int,
        val reason: String,
        val address: HitchRouteAddr,
        val dialog: HitchDriverDiscussFareDialog?
    ) : HitchDriverPreUIEvent()

    //预约详情
    data class LateWarning(
        val driverLateWarningEntity: DriverLateWarningEntity?
    ) : HitchDriverPreUIEvent()

    /**
     * 预约单顺路单揽客
     */
    data class ShowPoolOrderDetailDialog(
        val info: RecommendPoolOrder,
        val selectedPoolOrder: RecommendPoolOrder?,
        val type: Int?,
        val driverGuid: String?,
        val hasExcellentDriver: Boolean?
    ) : HitchDriverPreUIEvent()

    //平台公告停留处理
    object ShowNotice : HitchDriverPreUIEvent()

    //展示议价弹窗
    data class ShowDiscussFareDialog(val driverMatchInfo: MatchDriverInfo?) : HitchDriverPreUIEvent()

    //zoom排单
    data class Zoom(val mapPadding: IVehicleMap.Padding) : HitchDriverPreUIEvent()

}
