/*
 * Runs the confirm and bargain console of the driver's pre-order page. UI actions arrive in
 * handleAction, which either stores a value or starts a flow, and results go back as one-shot
 * HitchDriverPreUIEvent events or as copies of HitchDriverPreConsoleUIState. Init must come first,
 * because it stores the matched order, the pooling process and the async phone check that the
 * later flows read. Confirming passes permission checks, then takes one of two paths: the pooling
 * process's batch receive when a recommended pool order is selected, or a located, phone-verified
 * single receive request. Bargain launch, change and cancel each call HitchDriverRepo and, on
 * success, reload the detail page, while many private fields keep values from one step for a later
 * retry.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import com.cytavel.vehicle.wrapper.JsonWrapper
import com.cytavel.hitch.business.order.details.dialog.HitchDriverLowFinishOrderEntity
import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareDialog
import com.cytavel.hitch.business.model.details.model.api.DriverLateWarningRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveCarInfo
import com.cytavel.hitch.business.model.details.model.entity.HitchDriverWarningParams
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.PType
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.details.model.entity.RegisterHitchContent
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPreConsoleUIState
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicleplatform.utils.parseDoubleOrDefault
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.details.model.api.DriverReceiveOrderRequest
import com.cytavel.hitch.ubt.HitchSourceUbtLogValues
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.model.details.model.entity.DriverBatchReceiveOrderInfo
import com.cytavel.hitch.business.model.driver.HitchDriverLaunchBargainRequest
import com.cytavel.hitch.business.model.driver.HitchDriverModifyBargainRequest
import com.cytavel.networking.http.core.HiResponse
import android.text.TextUtils
import com.cytavel.hitch.business.model.driver.HitchDriverCancelBargainRequest
import com.cytavel.hitch.business.order.details.newdriver.dialog.UBTParam
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.isLocationEnabled
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.performanceService.process.ReceiverExtraParam
import com.blankj.utilcode.util.TimeUtils
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import org.joda.time.DateTime
import com.cytavel.hitch.business.main.common.config.HitchConfigCenter
import java.net.URLEncoder
import com.cytavel.hitch.utils.formatDistance
import com.cytavel.hitch.utils.isHealthStatementSuccess

/**
 * Implements the MVI contract. handleAction is the single entry for UI actions, submitSingleEvent
 * sends events the screen reacts to once, and setUiState publishes a new state that several
 * methods build by copying uiState.value or a fresh default.
 */
class HitchDriverPreConsoleVM(application: Application) : MVIAndroidViewModel<
    HitchDriverPreConsoleUIState,
    HitchDriverPreUIAction,
    HitchDriverPreUIEvent>(application) {
    /** ================================== 基础对象 ================================== */
    var mainVM: HitchDriverPreMainVM? = null //主订单的ViewModel

    var orderInfoVM: HitchDriverPreOrderInfoVM? = null //订单信息的ViewModel

    fun bindOrderInfoVM(orderInfoVM: HitchDriverPreOrderInfoVM) {
        this.orderInfoVM = orderInfoVM
    }

    /**
     * Set only by init. Nearly every request, tracking map and price getter reads it through
     * null-safe calls, so a flow run before Init sends empty journey ids or falls back to
     * defaults.
     */
    private var matchDriverInfo: MatchDriverInfo? = null //订单信息

    /**
     * Set by init. confirmOrder uses it to locate the driver, and receiverOrderByProcess uses it
     * to batch-receive pool orders; while it is null those safe calls do nothing.
     */
    private var poolingProcess: HitchDriverNewPoolingProcess? = null //拼单流服务

    /**
     * preDiscuss stores its plan arrive time here, and preDiscussPriceFromState reads it back to
     * repeat that bargain.
     */
    private var journeyGuid: String? = null

    /**
     * Set by the SetSelectedPoolOrder action. While it is non-null, confirming takes the pooling
     * batch path, prices and titles come from it, and error code 743 shows a toast and reloads the
     * detail.
     */
    private var recommendPoolOrder: RecommendPoolOrder? = null //推荐拼单信息

    /**
     * Filled by verifyPhoneCode after a successful late warning request. Its status, driverGrey
     * and greyVersion choose the flow in handleLateWarning, and it is also handed to the start
     * time dialog.
     */
    private var lateWarning: DriverLateWarningEntity? = null //迟到提醒信息

    /** ================================== 订单基础参数 ================================== */
    private var routeAddr: HitchRouteAddr? = null
    /**
     * Address given to the last preDiscuss call, kept so the bargain can be replayed after the
     * health statement.
     */
    private var destinationAddr: HitchRouteAddr? = null
    /**
     * Driver journey guid returned when a bargain conflicts with an order that was already
     * received.
     */
    private var pendingOrderId: String? = null
    private var sceneType: Int? = null

    /** ================================== 状态参数 ================================== */
    private var isLoaded: Boolean = false

    /**
     * Set by init. When verification is needed and this is null, receiveOrderWithPhoneVerification
     * stops without receiving.
     */
    private var phoneVerification: PhoneVerification? = null

    /**
     * Holds the value of the SetVehiclePlateNum action. init hands it to the pooling process, so
     * that action reaches the process only when it comes before Init.
     */
    private var phoneNumber: String? = null

    /**
     * Set by SetPeerStatus through updateStatus and sent unchanged in every receive order request.
     */
    private var peerStatus: Int? = null

    /**
     * Grey test result read in init. In checkStartTime it makes hasFacedBefore true when the
     * driver guid is empty.
     */
    private var driverDirectReceive = false

    /**
     * Product code from UpdateSelectProductCode. receiveOrder sends it only when above 0,
     * modifyDiscuss sends it as the source type, and the break promise dialog gets it only for a
     * different category.
     */
    private var pendingCount = 0

    /**
     * Action time reported by the pooling batch receive callback. The no-check retry in
     * receiverOrderByProcess sends it back together with routeAddr.
     */
    private var lastActionTime: Long? = null

    /**
     * Async phone check started in init. receiveOrderWithPhoneVerification awaits it, and the
     * batch receive gets it as its verification task; HandleVerificationCodeEvent clears it before
     * confirming again without the phone check.
     */
    private var pendingCheck: Deferred<Boolean>? = null

    private var pendingDriverJourneyGuid: String? = null

    /**
     * Price given to the last preDiscuss call, read back by preDiscussPriceFromState.
     */
    private var receiveCarType: Int? = null

    private var lastSyncTime = 0L

    private var bargaining = false

    /**
     * Last RefreshUbt action. Its non-empty journeyContent, hitchRate, km and minute values are
     * added to the confirm click tracking.
     */
    private var refreshUbt: HitchDriverPreUIAction.RefreshUbt? = null

    private var authRunning = false

    private var hasPendingOrder: Boolean = false

    private var needRefreshRoute = false

    /**
     * Holds several values in turn: the plan time from SetPlanTime, the formatted IM arrive time
     * set in checkStartTime, and the driver journey guid of a conflicting received order.
     * receiveOrderWithPhoneVerification clears it before each receive.
     */
    private var pendingGuid = ""

    /**
     * Reason text given to the last preDiscuss call, read back by preDiscussPriceFromState.
     */
    private var driverJourneyGuid = ""

    /** ================================== 迟到提醒 ================================== */
    private suspend fun verifyPhoneCode(passengerJourneyGuid: String?) {
        // Asks the server for the late warning state between the driver's start and the
        // passenger's pick-up point. The start is the matched driver start, where unparseable
        // coordinates become 0.0, or the current location when there is none. The end keeps the
        // default params when the order has no start address, and a failed call or empty data
        // changes nothing and sends no event.
        val request = DriverLateWarningRequest()

        request.startPoint = HitchDriverWarningParams().apply {
            matchDriverInfo?.driverStartPos?.let {
                lat = it.lat.parseDoubleOrDefault(0.0)
                lon = it.lon.parseDoubleOrDefault(0.0)
            } ?: let {
                lat = LocationManager.getInstance().latLng.latitude
                lon = LocationManager.getInstance().latLng.longitude
            }
        }

        request.endPoint = HitchDriverWarningParams().apply {
            matchDriverInfo?.matchOrder?.startAddr?.let {
                lat = it.lat.parseDoubleOrDefault(0.0)
                lon = it.lon.parseDoubleOrDefault(0.0)
            }
        }

        request.passengerJourneyGuid = passengerJourneyGuid

        val response = HitchDriverRepo.driverLateWarning(request)
        if (response.isSuccess) {
            response.data?.let {
                lateWarning = it

                submitSingleEvent(HitchDriverPreUIEvent.LateWarning(it))
            }
        }
    }

    /** ================================== 点击确认订单 ================================== */
    private fun refreshStatus(soundActionType: Int) {
        // A selected pool order confirms at once and skips both the record upload and the location
        // and audio checks below.
        if (recommendPoolOrder != null) {
            confirmOrder(true)
            return
        }

        // Copies the friend checkbox into the flag that receiveOrder sends as relativeFriend;
        // receiveOrder and preDiscuss reset it to false when they finish.
        isRelativeFriend = isLoaded

        // When this journey's stored pop type asks for both location and record audio, the record
        // state is uploaded before the checks, with sound auth status 0 while the combined dialog
        // key is still 0, otherwise 1, and action type 2.
        if (HitchSPConfig.instance.getSpHandle(getApplication()).getInt(
                matchDriverInfo?.matchOrder?.journeyId,
                0
            ) == PType.P_CHECK_LOCATION_RECORD_AUDIO.permissionsPopType) {
            refreshStatusPair(
                if (HitchSPConfig.instance.getSpHandle(getApplication()).getInt(
                        HitchSPConfig.instance.requireLocationRecordDialogKey(),
                        0
                    ) == 0
                ) 0 else 1, 2
            )
        }

        // The coroutine in the callback runs confirmOrder only when ensureLocationEnable finds
        // nothing missing; when it shows a permission dialog instead, nothing is confirmed here.
        ensureLocationEnable {
            viewModelScope.launch {
                confirmOrder(true)
            }
        }
    }

    /**
     * 上传录音权限状态和语音动作类型
     */
    private fun refreshStatusPair(soundAuthStatus: Int, soundActionType: Int) {
        viewModelScope.launch {
            // The first value is the record audio permission at upload time, 1 if granted and 0 if
            // not, read here rather than passed in; a missing journey id is sent as an empty
            // string.
            val c = if (VehiclePermissionDelegate.hasRecordAudioPermission(getApplication())) {
                1
            } else 0

            HitchDriverRepo.saveUploadDoundRecordAuth(
                c,
                soundAuthStatus,
                soundActionType,
                matchDriverInfo?.matchOrder?.journeyId ?: ""
            )
        }
    }

    /**
     * 确认订单失败
     */
    private fun showRegisterError(
        errorCode: Int,
        errorMessage: String?,
        registerContent: RegisterHitchContent?,
        errorData: ErrorDialogData?
    ) {
        //埋点 确认同行失败
        val params = mainVM?.buildUbtParams()?.apply {
            put("error_code", errorCode.toString())
        } ?: HashMap<String, String>().apply {
            put("error_code", errorCode.toString())
        }
        // error_code is added to mainVM's ubt params, or to a new map when mainVM is null, so
        // every failure is tracked before the handling below.
        HitchUbt.trackExposeHash(
            HitchExposeUbtLogValues.EXPOSE_DRIV_JOURNEY_CONFIRM_REPLY_ERROR,
            params
        )

        // Each listed code maps to its own event or follow-up call. Code 210 and any unlisted code
        // show the server message as a toast, which is empty when the message is null.
        when (errorCode) {
            210 -> {
                submitSingleEvent(
                    HitchDriverPreUIEvent.ShowToast(
                        errorMessage.orEmpty()
                    )
                )
            }

            267 -> {
                // Opens the driver-register H5 page with the user params and fixed query values,
                // asking for result code 301.
                submitSingleEvent(
                    HitchDriverPreUIEvent.StartWeb(
                        HitchH5Helper.getH5Url("driver-register").appendUserParams().appendQueryParams(
                            listOf("authType" to "2", "userName" to "", "zmxyFreeResult" to "0")
                        ),
                        301
                    )
                )
            }

            268 -> {
                // Runs the safety auth request, which resumes the receive without the phone check
                // when it succeeds.
                getDriverSafeAuth()
            }

            400 -> {
                errorMessage?.let {
                    submitSingleEvent(HitchDriverPreUIEvent.ShowToast(it))
                }
            }

            743 -> {
                // Acts only while a pool order is selected: it shows the message and reloads the
                // detail with true. Without a pool order this code shows nothing.
                if (recommendPoolOrder != null) {
                    submitSingleEvent(
                        HitchDriverPreUIEvent.ShowToast(
                            errorMessage.orEmpty()
                        )
                    )
                    submitSingleEvent(HitchDriverPreUIEvent.PreOrderDetailV2(true))
                }
            }

            281 -> {
                // Checks the vehicle licence and, like 268, resumes the receive on success.
                validateVehicleLic()
            }

            237 -> {
                doToExpress(errorMessage)
            }

            10000 -> {
                submitSingleEvent(HitchDriverPreUIEvent.ReceiveOrderFaceAuth(errorMessage))
            }

            275 -> {
                submitSingleEvent(HitchDriverPreUIEvent.StartConfirmPhoneActivity)
            }

            217 -> {
                submitSingleEvent(HitchDriverPreUIEvent.UnpaidOrder)
            }

            224 -> {
                submitSingleEvent(HitchDriverPreUIEvent.CancelOverrun(errorMessage))
            }

            411 -> {
                errorMessage?.let {
                    submitSingleEvent(HitchDriverPreUIEvent.ShowToast(it))
                }
            }
            // Needs the register content, so batch receive failures, which pass null here, show
            // nothing for this code.
            288 -> registerContent?.let {
                submitSingleEvent(HitchDriverPreUIEvent.ShowVerifyHitchDialog(it))
            }

            290 -> {
                submitSingleEvent(HitchDriverPreUIEvent.ShowVerifyHitchCheckingDialog)
            }

            338 -> {
                // A non-empty message is opened as a web page; a null or empty one falls back to
                // the fixed failure toast.
                errorMessage?.takeIf { it.isNotEmpty() }?.let {
                    submitSingleEvent(HitchDriverPreUIEvent.StartWeb(it))
                } ?: let {
                    submitSingleEvent(HitchDriverPreUIEvent.ShowToast("确认同行失败，请稍后再试"))
                }
            }

            100012 -> {
                // Codes 100012 and 100013 open the same common alert dialog, with the journey ids,
                // the code and the server's alert data.
                submitSingleEvent(
                    HitchDriverPreUIEvent.ShowHitchCommonAlterDialog(
                        matchDriverInfo?.matchOrder?.journeyId ?: "",
                        matchDriverInfo?.driverGuid ?: "", errorCode, errorData
                    )
                )
            }
            100013 -> {
                submitSingleEvent(
                    HitchDriverPreUIEvent.ShowHitchCommonAlterDialog(
                        matchDriverInfo?.matchOrder?.journeyId ?: "",
                        matchDriverInfo?.driverGuid ?: "", errorCode, errorData
                    )
                )
            }
            100000 -> {
                submitSingleEvent(
                    HitchDriverPreUIEvent.ShowEpidemicPreventionAlertDialog(
                        errorData
                    )
                )
            }

            else -> {
                submitSingleEvent(
                    HitchDriverPreUIEvent.ShowToast(
                        errorMessage.orEmpty()
                    )
                )
            }
        }
    }


    /**
     * 议价失败的错误处理
     */
    private fun showDiscussFareDialog(
        errorCode: Int,
        errorMessage: String?,
        discussType: String,
        orderMatchType: Int,
        orderMatchMsg: String,
        addr: HitchRouteAddr,
        dialog: HitchDriverDiscussFareDialog?
    ) {
        // Follows showRegisterError for bargain failures but sends no tracking. Codes 267, 268,
        // 281 and 275 end silently here instead of starting their receive follow-ups.
        when (errorCode) {
            210 -> {
                submitSingleEvent(
                    HitchDriverPreUIEvent.ShowToast(
                        errorMessage.orEmpty()
                    )
                )
            }

            267 -> {
                return
            }

            268 -> {
                return
            }

            400 -> {
                errorMessage?.let {
                    submitSingleEvent(HitchDriverPreUIEvent.ShowToast(it))
                }
            }

            10000 -> {
                // preDiscuss passes its plan arrive time, price and reason through the
                // discussType, orderMatchType and orderMatchMsg slots, so the face auth event
                // carries everything needed to launch the same bargain again with the same dialog.
                submitSingleEvent(
                    HitchDriverPreUIEvent.DiscussFareFaceAuth(
                        errorMessage,
                        discussType,
                        orderMatchType,
                        orderMatchMsg,
                        addr,
                        dialog
                    )
                )
            }

            281 -> {
                return
            }

            237 -> {
                doToExpress(errorMessage)
            }

            275 -> {
                return
            }

            217 -> {
                submitSingleEvent(HitchDriverPreUIEvent.UnpaidOrder)
            }

            224 -> {
                submitSingleEvent(HitchDriverPreUIEvent.CancelOverrun(errorMessage))
            }

            411 -> {
                errorMessage?.let {
                    submitSingleEvent(HitchDriverPreUIEvent.ShowToast(it))
                }
            }

            338 -> {
                // Unlike the receive error path, a null or empty message here ends without any
                // toast.
                errorMessage?.takeIf { it.isNotEmpty() }?.let {
                    submitSingleEvent(HitchDriverPreUIEvent.StartWeb(it))
                } ?: return
            }

            else -> {
                submitSingleEvent(
                    HitchDriverPreUIEvent.ShowToast(
                        errorMessage.orEmpty()
                    )
                )
            }
        }
    }

    /**
     * 预砍价
     */
    private fun preDiscussPriceFromState(dialog: HitchDriverDiscussFareDialog) {
        // Replays the last preDiscuss arguments it stored (plan time, price, reason, address); it
        // returns silently when no bargain was launched yet.
        preDiscuss(
            planArriveTime = journeyGuid ?: return,
            discussPrice = receiveCarType ?: return,
            reason = driverJourneyGuid,
            address = destinationAddr ?: return,
            dialog = dialog
        )
    }

    /**
     * 可选的车型
     *
     * @param driverReceiveCarInfo 接单车辆信息
     */
    private fun showCarSelection(driverReceiveCarInfo: DriverReceiveCarInfo, soundActionType: Int) {
        // soundActionType is 1 when one of several cars does not match, and 0 when there are
        // several cars but no default car is used. The receive is not finished here; the dialog
        // lets the driver pick the car.
        submitSingleEvent(
            HitchDriverPreUIEvent.ShowChooseCarDialog(
                driverReceiveCarInfo,
                soundActionType
            )
        )
    }

    /**
     * 选择拼单推荐列表
     *
     * @param order 推荐订单或者用户选中的订单信息
     */
    private fun selectPoolRecommendOrder(order: RecommendPoolOrder?) {
        // Only a selected order gets the batch confirm button text and its expose tracking; a null
        // or unselected order sets the text to null.
        val confirmText = if (order == null || !order.selected) {
            null
        } else {
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_POOLING_PACKAGE_COMFIRM,
                buildTrackParams(order)
            )
            "确认两单一起接"
        }

        // Runs on Dispatchers.Default and reads recommendPoolOrder through the getters, so the
        // caller must store the new order first, as handleAction does.
        viewModelScope.launch(Dispatchers.Default) {
            val state = uiState.value
            setUiState(
                (state ?: HitchDriverPreConsoleUIState()).copy(
                    priceFlow = getReceivePair(),
                    priceTitle = getMainPriceTitle(),
                    subPriceTitle = getSubPriceTitle(),
                    batchReceiveText = confirmText
                )
            )
        }
    }
    private var startTime: Long? = null
    private var isBargaining: Boolean = false
    private var receiveInProgress: Boolean = false
    private var isRelativeFriend: Boolean = false
    private var planArriveTime: String? = null
    private var priceVisible: Boolean = false
    private var vehiclePlateNum: String? = null
    private var selectedIndex: Int? = null
    private var lastRouteAddr: HitchRouteAddr? = null
    private var extraInfo: String = ""

    /**
     * Sends the single-order receive request. The address is stored in routeAddr first, so
     * refreshRoute, the auth follow-ups and FastVerifySuccess can retry with it. The
     * first-take-order source event is sent only while the driver SP flag is unset, which it then
     * sets, and the regular take-order event is sent every time.
     */
    private fun receiveOrder(hitchRouteAddr: HitchRouteAddr?) {
        routeAddr = hitchRouteAddr
        if (!HitchSp.getDriverSp().hasFirstTakeOrder()) {
            HitchSourceUbtLogValues.SOURCE_DRIVER_TAKE_ORDER_FIRST.onEvent(this.getApplication<Application>())
            HitchSp.getDriverSp().setFirstTakeOrder(true)
        }
        HitchSourceUbtLogValues.SOURCE_DRIVER_TAKE_ORDER.onEvent(this.getApplication<Application>())
        // Shown here and hidden right after the response arrives, before any result event.
        showLoading()
        viewModelScope.launch {

            val request = DriverReceiveOrderRequest()
            // Local copies keep the values seen when the coroutine starts.
            val mainVM = mainVM
            val matchOrderInfo = matchDriverInfo
            if (matchOrderInfo != null) {
                request.paxJourneyGuid = matchOrderInfo.matchOrder?.journeyId
                if (matchOrderInfo.driverGuid.isNotEmpty()) {
                    request.driverJourneyGuid = matchOrderInfo.driverGuid
                }
                // hitchPercent, journeyLineId and the driver guid are sent only when set, meaning
                // above 0 or non-empty; a first pool passenger detail marks the request with
                // carPoolType 1.
                if (matchOrderInfo.hitchPercent > 0) {
                    request.hitchPercent = matchOrderInfo.hitchPercent.toString()
                }
                hitchRouteAddr?.let {
                    request.driverStartAddress = it
                }
                if (matchOrderInfo.journeyLineId.isNotEmpty()) {
                    request.journeyLineId = matchOrderInfo.journeyLineId
                }
                if (matchOrderInfo.firstPoolPaxDetail != null) {
                    request.carPoolType = 1
                }

                request.bountyGuid = matchOrderInfo.matchOrder?.bountyGuid ?: ""
                request.bounty = matchOrderInfo.matchOrder?.bounty ?: 0
                request.totalBounty = matchOrderInfo.matchOrder?.totalBounty ?: 0

                // Maps the match type to the request source type. For example, type 115 gives 5, 4
                // gives 3, 117 gives 8, and an unlisted type such as 300 gives 10. Type 212 sets
                // the request itself and yields null, so the let below leaves the value alone; 213
                // gives 5 and also sends the skip source type.
                val sourceType: Int? =
                    when (matchOrderInfo.type) {
                        2, 5, 115, 207, 209 -> 5
                        3, 6, 116, 208, 210 -> 6
                        4, 114 -> 3
                        1, 10 -> 1
                        101, 102, 103, 110, 111, 112 -> 7
                        104, 105, 106, 107, 108, 109, 117 -> 8
                        113 -> 13
                        212 -> {
                            // This type sets its own source type together with the IM message id
                            request.sourceType = 16
                            request.imMsgId = matchOrderInfo.imMsgId
                            null
                        }

                        213 -> {
                            request.receiveOrderDriverSourceType = matchOrderInfo.skipSourceType
                            5
                        }

                        else -> 10
                    }
                sourceType?.let {
                    request.sourceType = it
                }
            }
            request.planArriveTime = planArriveTime
            request.relativeFriend = if (isRelativeFriend) 1 else 0

            if (isBargaining) {
                request.directReceiveOrder = "1"
            }

            if (priceVisible) {
                request.driverJourneyGuid = pendingGuid
                request.sourceType = 14
            }

            if (!vehiclePlateNum.isNullOrEmpty()) {
                request.vehiclePlateNum = vehiclePlateNum
            }

            // The default car setting decides below whether several cars force the car choice
            // dialog.
            val defaultVehicle = HitchSPConfig.getSpHandle(this@HitchDriverPreConsoleVM.getApplication<Application>())
                .getBoolean(HitchSPConfig.driverUseDefaultCarKey(), false)
            request.useDefaultVehicle = defaultVehicle
            // Uses mainVM's receive source type as an Int, or 10 when mainVM is null or the text
            // is not a number.
            request.receiveSourceType = mainVM?.getReceiveSourceType()?.toIntOrNull() ?: 10

            request.peerStatus = peerStatus

            // A product code of 0, which is the initial value, is not sent.
            if (pendingCount > 0) {
                request.receiveProductCode = pendingCount
            }

            val response = HitchDriverRepo.driverReceiveOrder(request)
            hideLoading()
            if (response.isSuccess) {
                response.data?.let { orderInfo ->
                    val carInfo = orderInfo.receiveCarInfo
                    // The checks run in order: a car mismatch among several cars, then several
                    // cars without a default car, then an order conflict. The first one that holds
                    // shows its dialog and ends this response without the success event.
                    if (carInfo?.getHasMultipleCars() == true && carInfo.getHasCarNotMatch() == true) {
                        showCarSelection(carInfo, 1)
                        return@let
                    }
                    if (carInfo?.getHasMultipleCars() == true && !defaultVehicle) {
                        showCarSelection(carInfo, 0)
                        return@let
                    }
                    if (orderInfo.receiveOrderConflict) {
                        // Keeps the conflicting driver journey guid. The tips event is sent only
                        // when the response carries the received passenger info.
                        pendingGuid = orderInfo.driverJourneyGuid
                        orderInfo.receivedPaxInfo?.let { paxInfo ->
                            submitSingleEvent(
                                HitchDriverPreUIEvent.CheckReceiveOrderTips(
                                    paxInfo,
                                    orderInfo.comfortableType
                                )
                            )
                        }
                        return@let
                    }

                    submitSingleEvent(
                        HitchDriverPreUIEvent.ReceiveOrderSuccess(
                            orderInfo.driverJourneyGuid,
                            matchDriverInfo?.matchOrder?.journeyId.orEmpty()
                        )
                    )
                }
            } else if (response.isApiFailed) {
                // Only API failures reach the error handling. A response that is neither a success
                // nor an API failure shows no message, although the tracking below still runs.
                showRegisterError(
                    response.code,
                    response.msg,
                    response.data?.registerHitchContent,
                    response.data?.commonAlert
                )
            }


            // Tracked after every response, with its code and message, whether it succeeded or
            // not.
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_RECEIVEORDER,
                "code" to "${response.code}", "errorMessage" to "${response.msg ?: ""}"
            )
            // Reset after each response, so the next confirm starts without the friend flag unless
            // refreshStatus copies it again.
            receiveInProgress = false
            isRelativeFriend = false
        }
    }

    private fun receiveOrderWithPhoneVerification(hitchRouteAddr: HitchRouteAddr?, needVerification: Boolean) {
        // Cleared before every receive that goes through here, with or without verification, so a
        // plan time or conflict guid from an earlier step is not sent again.
        pendingGuid = ""
        if (!needVerification) {
            receiveOrder(hitchRouteAddr)
            return
        }

        viewModelScope.launch {
            // Without a phoneVerification object, the loading is hidden and the order is not
            // received.
            showLoading()
            val phoneVerification = this@HitchDriverPreConsoleVM.phoneVerification
            if (phoneVerification == null) {
                hideLoading()
                return@launch
            }
            // Only a pending check that finished with false weakens the verification
            val skipReason = pendingCheck?.await() == false

            // For example, when pendingCheck is null or finished with true, dealVerificationResult
            // gets true; only a check that finished with false passes false. The order is received
            // only when the returned result is true.
            val verified = phoneVerification.dealVerificationResult(skipReason.not())
            if (verified) {
                receiveOrder(hitchRouteAddr)
            }
            hideLoading()
        }
    }

    private var deferredResult: Deferred<Boolean>? = null
    private var lateWarningEntity: DriverLateWarningEntity? = null
    private var isConfirmed = false
    private var cachedText = ""
    private var cachedExtra = ""

    /**
     * Handles the result of either pooling batch receive. A success without data ends silently,
     * and a failure goes to showRegisterError without register content.
     */
    private fun handleBatchReceiveResponse(response: HiResponse<DriverBatchReceiveOrderInfo>) {
        if (response.isSuccess) {
            val useDefaultCar = HitchSPConfig.instance
                .getSpHandle(getApplication())
                .getBoolean(HitchSPConfig.instance.driverUseDefaultCarKey(), false)
            val driverReceiveData = response.data ?: return
            val receiveCarInfo = driverReceiveData.receiveCarInfo
            if (receiveCarInfo?.getHasMultipleCars() == true && receiveCarInfo.getHasCarNotMatch() == true) {
                showCarSelection(receiveCarInfo, 1)
            } else if (receiveCarInfo?.getHasMultipleCars() == true && !useDefaultCar) {
                showCarSelection(receiveCarInfo, 0)
            } else {
                // journey type 2 marks a pool-only order
                val isOnlyPoolRecommend = recommendPoolOrder?.journeyType == 2 ||
                    matchDriverInfo?.matchOrder?.journeyType == 2
                // The success event needs both the real driver guid and the first sequence entry
                // as the pick code; when either is missing, nothing is sent.
                val realDriverGuid = driverReceiveData.driverJourneyGuid?.takeIf { it.isNotEmpty() }
                    ?: return
                val pickCode = recommendPoolOrder?.sequence?.getOrNull(0)
                    ?.takeIf { it.isNotEmpty() }
                    ?: return
                submitSingleEvent(
                    HitchDriverPreUIEvent.BatchReceivePoolRecommendOrderSuccess(
                        driverReceiveData,
                        realDriverGuid,
                        pickCode,
                        isOnlyPoolRecommend
                    )
                )
            }
        } else {
            showRegisterError(response.code, response.msg, null, response.data?.commonAlert)
        }
    }

    private fun doToExpress(msg: String?) {
        // Reads the main config in a coroutine. With the deliver switch on, the UI gets
        // DoToExpress with the message; otherwise it only gets a toast of it, which is empty when
        // the message is null.
        viewModelScope.launch {
            val mainConfig = MainConfigMgr.getConfig(getApplication<Application>())
            if (mainConfig?.deliverSwitch == true) {
                submitSingleEvent(HitchDriverPreUIEvent.DoToExpress(msg))
            } else {
                submitSingleEvent(HitchDriverPreUIEvent.ShowToast(msg ?: ""))
            }
        }
    }

    private fun showDriverLowRateTips(guid: String, journeyType: Int, msg: String) {
        viewModelScope.launch {
            // msg carries the tips entity as JSON (see LowRateTips); it is tagged with the journey
            // type as source and the passenger guid. An unparseable message sends no event.
            val entity = JsonWrapper.fromJson(msg, HitchDriverLowFinishOrderEntity::class.java)
            hideLoading()
            if (entity != null) {
                entity.ubtSource = journeyType
                entity.ubtPaxGuid = guid
                submitSingleEvent(HitchDriverPreUIEvent.ShowDriverLowRateTips(entity))
            }
        }
    }

    /**
     * Changes an existing bargain. The dialog is dismissed after the request whatever the result,
     * and pendingCount is sent as the source type.
     */
    private fun modifyDiscuss(
        bargainOrderNo: String,
        discussPrice: Int,
        reason: String,
        dialog: HitchDriverDiscussFareDialog?
    ) {
        viewModelScope.launch {
            showLoading()
            val request = HitchDriverModifyBargainRequest().apply {
                driverJourneyGuid = matchDriverInfo?.driverGuid
                paxJourneyGuid = matchDriverInfo?.matchOrder?.journeyId
                driverBargainPrice = discussPrice
                bargainReason = reason
                this.bargainOrderNo = bargainOrderNo
                sourceType = pendingCount
            }
            val result = HitchDriverRepo.modifyBargain(request)
            hideLoading()
            dialog?.dismiss()
            if (result.isSuccess) {
                val matchOrder = matchDriverInfo?.matchOrder
                if (matchOrder != null) {
                    val choosenReason = matchOrder.bargainReasonChosen
                    // The success toast shows only when the price or the first chosen reason
                    // changed. For example, an order bargained at 2000 with reason A and changed
                    // to 2000 with A gets no toast, while 2500 does. An order without a chosen
                    // reason always counts as changed.
                    val samePrice = matchOrder.driverBargainPrice == discussPrice
                    val sameReason = !choosenReason.isNullOrEmpty() && choosenReason[0] == reason
                    if (!samePrice || !sameReason) {
                        submitSingleEvent(HitchDriverPreUIEvent.ShowToast("修改成功"))
                    }
                }
                // Every success reloads the detail with false and refreshes the shared discuss
                // fare manager.
                submitSingleEvent(HitchDriverPreUIEvent.PreOrderDetailV2(false))
                HitchDriverDiscussFareManager.refresh()
            } else {
                submitSingleEvent(HitchDriverPreUIEvent.ShowToast(result.msg ?: ""))
            }
        }
    }

    /**
     * Launches a bargain. The four arguments are stored in fields first, so
     * preDiscussPriceFromState can replay this call after the health statement; the source type
     * comes from resolvePricingType.
     */
    private fun preDiscuss(
        planArriveTime: String,
        discussPrice: Int,
        reason: String,
        address: HitchRouteAddr,
        dialog: HitchDriverDiscussFareDialog?
    ) {
        viewModelScope.launch {
            showLoading()
            journeyGuid = planArriveTime
            receiveCarType = discussPrice
            driverJourneyGuid = reason
            destinationAddr = address
            val request = HitchDriverLaunchBargainRequest().apply {
                driverJourneyGuid = matchDriverInfo?.driverGuid
                paxJourneyGuid = matchDriverInfo?.matchOrder?.journeyId
                this.planArriveTime = planArriveTime
                driverBargainPrice = discussPrice
                bargainReason = reason
                // A hitchPercent of 0 or less is sent as null.
                hitchPercent = matchDriverInfo?.matchOrder
                    ?.hitchPercent?.takeIf { it > 0 }
                driverStartAddress = address
                sourceType = resolvePricingType()
            }
            if (isBargaining) {
                request.directReceiveOrder = 1
            }
            if (priceVisible) {
                request.driverJourneyGuid = driverJourneyGuid
                request.directReceiveOrder = 0
            }
            val result = HitchDriverRepo.launchBargain(request)
            hideLoading()
            if (result.isSuccess) {
                if (result.data != null) {
                    // The order conflicts with one already received: ask before bargaining
                    if (result.data?.receiveOrderConflict == true) {
                        // The conflict tips event carries every bargain argument and the dialog,
                        // so the UI can launch the same bargain once the driver agrees; the dialog
                        // stays open here.
                        pendingOrderId = result.data?.driverJourneyGuid
                        val receivedPaxInfo = result.data?.receivedPaxInfo
                        if (receivedPaxInfo != null) {
                            submitSingleEvent(
                                HitchDriverPreUIEvent.CheckPreDiscussTips(
                                    receivedPaxInfo,
                                    result.data?.comfortableType ?: 0,
                                    planArriveTime,
                                    discussPrice,
                                    reason,
                                    address,
                                    dialog
                                )
                            )
                        }
                    } else {
                        dialog?.dismiss()
                        val matchOrder = matchDriverInfo?.matchOrder
                        if (matchOrder != null) {
                            // The wait dialog gets the price difference from the response, plus
                            // the bounty, discount and pool difference of the matched order;
                            // missing differences are sent as 0.
                            submitSingleEvent(
                                HitchDriverPreUIEvent.ShowWaitPaxConfirmDiscussDialog(
                                    result.data?.driverBargainDiffPrice ?: 0,
                                    matchOrder.bounty,
                                    matchOrder.driverDiscount,
                                    matchOrder.poolDiffPrice ?: 0
                                )
                            )
                        }
                        submitSingleEvent(HitchDriverPreUIEvent.PreOrderDetailV2(false))
                        HitchDriverDiscussFareManager.refresh()
                    }
                } else {
                    // A success without data only closes the dialog and reloads nothing.
                    dialog?.dismiss()
                }
            } else {
                showDiscussFareDialog(
                    result.code,
                    result.msg,
                    planArriveTime,
                    discussPrice,
                    reason,
                    address,
                    dialog
                )
            }
            // Runs after every outcome, just like the reset at the end of receiveOrder.
            receiveInProgress = false
            isRelativeFriend = false
        }
    }
    // 撤销议价
    private fun cancelDiscuss(orderNo: String, dialog: HitchDriverDiscussFareDialog?) {
        // The dialog closes after the request whether or not it succeeded. Success shows a toast
        // and reloads the detail and the discuss fare manager; failure shows the server message.
        viewModelScope.launch {
            showLoading()
            val request = HitchDriverCancelBargainRequest()
            request.driverJourneyGuid = matchDriverInfo?.driverGuid
            request.paxJourneyGuid = matchDriverInfo?.matchOrder?.journeyId
            request.bargainOrderNo = orderNo
            val res = HitchDriverRepo.cancelBargain(request)
            hideLoading()
            dialog?.dismiss()
            if (res.isSuccess) {
                submitSingleEvent(HitchDriverPreUIEvent.ShowToast("撤销成功"))
                // 刷新
                submitSingleEvent(HitchDriverPreUIEvent.PreOrderDetailV2(false))
                HitchDriverDiscussFareManager.refresh()
            } else {
                submitSingleEvent(HitchDriverPreUIEvent.ShowToast(res.msg ?: ""))
            }
        }

    }

    /**
     * Chooses between the late warning flows and a direct receive. The first argument, which
     * checkStartTime fills with the day label of the start time, must be non-empty for either
     * warning branch. Status 1 with driverGrey 1 starts the warning flow, status 3 with
     * greyVersion 1 ends it with the passenger's planned arrive time, and anything else receives
     * the order at once.
     */
    private fun handleLateWarning(driverGuid: String, addr: HitchRouteAddr) {

        if (driverGuid.isNotEmpty()) {
            if (lateWarning?.driverGrey == 1 && lateWarning?.status == 1) {
                //进入预警流程
                val journeyId = matchDriverInfo?.matchOrder?.journeyId ?: ""
                submitSingleEvent(HitchDriverPreUIEvent.StartLateWarning(
                    journeyId,
                    driverGuid,
                    addr))
                return

            } else if (lateWarning?.greyVersion == 1 && lateWarning?.status == 3) {
                val journeyId = matchDriverInfo?.matchOrder?.journeyId ?: ""
                val arriveTime = matchDriverInfo?.matchOrder?.paxPlanArriveTime ?: ""
                submitSingleEvent(HitchDriverPreUIEvent.EndLateWarning(addr,
                    journeyId,
                    arriveTime))
                return
            }
        }

        // Reached when no warning flow applies, including while lateWarning is still null.
        receiveOrder(addr)
    }

    // 公共提示后台定位 & 录音
    private fun ensureLocationEnable(action: () -> Unit) {
        // The pop type stored under the journey id decides what is checked. Location needs GPS on
        // plus background location, record audio needs the microphone, and the combined type needs
        // all three plus the combined dialog shown once. The action runs only when nothing is
        // missing; otherwise a dialog event is sent instead. A pop type above P_CHECK_NOT that
        // matches none of the three runs neither.
        viewModelScope.launch {
            val app = getApplication<Application>()
            val popType = HitchSPConfig.getSpHandle(app)
                .getInt(matchDriverInfo?.matchOrder?.journeyId, 0)
            // Types at or below P_CHECK_NOT skip every check and run the action.
            if (popType > PType.P_CHECK_NOT.permissionsPopType) {
                val gpsOpen = isLocationEnabled(app)
                val isEnableBgLocation =
                    VehiclePermissionDelegate.hasBackgroundLocationPermission(app)
                val requireRecord =
                    VehiclePermissionDelegate.hasRecordAudioPermission(app)
                if (popType == PType.P_CHECK_LOCATION.permissionsPopType) {
                    if (!gpsOpen || !isEnableBgLocation) {
                        val journeyId = matchDriverInfo?.matchOrder?.journeyId ?: ""
                        val driverJourneyGuid = matchDriverInfo?.driverGuid ?: ""
                        val params = hashMapOf("pax_guid" to journeyId, "driv_guid" to driverJourneyGuid)
                        submitSingleEvent(HitchDriverPreUIEvent.ShowBackgroundLocationDialog(params))
                    } else {
                        action()
                    }
                } else if (popType == PType.P_CHECK_RECORD_AUDIO.permissionsPopType) {
                    if (!requireRecord) {
                        val journeyId = matchDriverInfo?.matchOrder?.journeyId ?: ""
                        val driverJourneyGuid = matchDriverInfo?.driverGuid ?: ""
                        submitSingleEvent(
                            HitchDriverPreUIEvent.ShowRequireRecordDialog(
                                true,
                                UBTParam(
                                    journeyId,
                                    driverJourneyGuid
                                )
                            )
                        )
                    } else {
                        action()
                    }
                } else if (popType == PType.P_CHECK_LOCATION_RECORD_AUDIO.permissionsPopType) {
                    val hasPop = HitchSPConfig.getSpHandle(app)
                        .getInt(HitchSPConfig.requireLocationRecordDialogKey(),
                            0)
                    // For example, GPS on and both permissions granted but the dialog key still 0
                    // gives onlyPop true, and the dialog is still shown with the record flag set.
                    // Once the key is non-zero and everything is granted, the action runs.
                    val onlyPop = gpsOpen && isEnableBgLocation && requireRecord
                    if (hasPop == 0 || !onlyPop) {
                        submitSingleEvent(
                            HitchDriverPreUIEvent.ShowRequireLocationRecordDialog(
                                onlyPop,
                                !gpsOpen || !isEnableBgLocation,
                                !requireRecord || hasPop == 0,
                                UBTParam(
                                    matchDriverInfo?.matchOrder?.journeyId ?: "",
                                    matchDriverInfo?.driverGuid ?: ""
                                )
                            )
                        )
                    } else {
                        action()
                    }
                }
            } else {
                action()
            }
        }
    }

    /**
     * Starts confirming after showing the loading. With a selected pool order, it hands off to the
     * pooling batch receive and then tracks the confirm click. Otherwise it first resolves the
     * driver's location and then receives the single order, with the phone check as asked.
     */
    private fun confirmOrder(needCheckPhone: Boolean) {
        showLoading()
        if (recommendPoolOrder != null) {
            //-------------  提交抢单 开始
            receiverOrderByProcess(true, needCheckPhone)
            val event = HitchClickUbtLogValues.CLICK_HITCH_POOLING_PACKAGE_COMFIRM
            val trackParams = buildTrackParams(recommendPoolOrder!!)
            // orderType is 0 when the order is not a car pool, 1 for a car pool with comfortType
            // 0, and 2 otherwise; trackConfirmReplyUbt uses the same rule.
            val orderType = when {
                matchDriverInfo?.matchOrder?.isCarPool == 0 -> "0"
                matchDriverInfo?.matchOrder?.comfortType == 0 -> "1"
                else -> "2"
            }
            trackParams["orderType"] = orderType
            refreshUbt?.journeyContent?.apply {
                if (!TextUtils.isEmpty(this)) {
                    trackParams["journeyContent"] = this
                }
            }

            //当前接活率
            refreshUbt?.hitchRate?.apply {
                if (!TextUtils.isEmpty(this)) {
                    trackParams["hitchRate"] = this
                }
            }


            //预约时间距离
            refreshUbt?.km?.apply {
                if (!TextUtils.isEmpty(this)) {
                    trackParams["km"] = this
                }
            }

            //预约时间分钟
            refreshUbt?.minute?.apply {
                if (!TextUtils.isEmpty(this)) {
                    trackParams["minute"] = this
                }
            }

            //司机接载距离
            matchDriverInfo?.ubtDistance?.apply {
                // The distance is cut to an Int before formatting; a null result leaves the key
                // out.
                formatMoney(this.toInt())?.let {
                    trackParams["driverDistance"] = it
                }
            }
            HitchUbt.trackClickHash(event, trackParams)

        } else {
            poolingProcess?.getLocationAddr(true) { addr ->
                if (addr != null) {
                    receiveOrderWithPhoneVerification(addr, needCheckPhone)
                } else {
                    // A null address ends the confirm: the loading is hidden and the reverse
                    // geocoding failure is tracked with the journey id.
                    hideLoading()
                    val event = HitchExposeUbtLogValues.EXPOSE_HITCH_REGEO_DRIVER_RECEIVE_ORDER_FAIL
                    HitchUbt.trackExpose(event, "journeyId" to (matchDriverInfo?.matchOrder?.journeyId ?:""))
                }
            }
            // Cleared only on the single-order path, right after the location request starts,
            // which lets getDriverSafeAuth run again.
            authRunning = false
        }
    }
    private var actionTime = 0L
    /**
     * Stores the objects from the Init action and builds the first console state. The async phone
     * check starts here and is awaited later by the receive flows.
     */
    private fun init(
        loadWarning: Boolean = true,
        info: MatchDriverInfo?,
        poolingProcess: HitchDriverNewPoolingProcess?,
        phoneVerification: PhoneVerification?,
        actionTime: Long
    ) {
        this.actionTime = actionTime
        matchDriverInfo = info
        // Passes the plate number kept in phoneNumber, which is null unless SetVehiclePlateNum
        // came earlier.
        poolingProcess?.setVehiclePlateNum(
            phoneNumber
        )
        this.poolingProcess = poolingProcess
        this.phoneVerification = phoneVerification
        this.pendingCheck = phoneVerification?.verificationPhoneAsync(viewModelScope)

        driverDirectReceive =
            HitchABTestManager.checkGreyResult("hitch.driver.relativefriend.checkbox")
        info?.run {
            var enablePriceTitleRichText = true
            var discussFareText: String? = null

            val receiveOrderText = getApplication<Application>().getString(R.string.hitch_match_driver_confirm)
            // The guide starts visible only while the SP flag is unset. Bargain status 2 and any
            // unlisted status hide it, so it can show only for statuses 1 and 4.
            var showDiscussFareGuide = !HitchSPConfig.getSpHandle(getApplication())
                .getBoolean(HitchSPConfig.driverDiscussFareGuideKey(), false)

            // The bargain status picks the button text and its expose event. Status 1 uses the
            // discuss fare string; 2 uses a modify label and tracks the original price (price plus
            // total bounty) and the bargained price; 4 uses a restart label. Any other status
            // leaves the text null.
            when (matchOrder?.bargainStatus) {
                1 -> {
                    discussFareText = getApplication<Application>().getString(R.string.hitch_discuss_fare)
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_DRIV_PAX_JOURNEY_DETAIL_START_BARGAIN,
                        "pax_journey_guid" to (matchOrder?.journeyId ?: ""),
                        "driver_journey_guid" to driverGuid
                    )
                }
                2 -> {
                    showDiscussFareGuide = false
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_DRIV_PAX_JOURNEY_DETAIL_REVISE_BARGAIN,
                        "origin_price" to (matchOrder?.let { (it.price + it.totalBounty).formatMoney() } ?: ""),
                        "bargain_price" to (matchOrder?.driverBargainPrice ?: 0).formatMoney(),
                        "bargain_reason" to (matchOrder?.bargainReasonChosen?.getOrNull(0) ?: ""),
                        "bargain_no" to (matchOrder?.bargainOrderNo ?: ""),
                        "pax_journey_guid" to (matchOrder?.journeyId ?: ""),
                        "driver_journey_guid" to driverGuid
                    )
                    discussFareText = "修改协商"
                }
                4 -> {
                    discussFareText = "再次协商"
                    // 再次协商的曝光
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_RESTART_BARGAIN,
                        "pax_journey_guid" to (matchOrder?.journeyId ?: ""),
                        "driver_journey_guid" to driverGuid
                    )
                }
                else -> showDiscussFareGuide = false
            }

            // Rich text price titles stay on only when the order has simultaneous call price info
            // or simultaneous call type details.
            if (matchOrder?.simuCallPriceInfo.isNullOrEmpty() && matchDriverInfo?.matchOrder?.simultaneousCallDetail?.simuTypeDetails.isNullOrEmpty()) {
                enablePriceTitleRichText = false
            }

            // Built on Dispatchers.Default from the latest state, so fields set by other updates
            // are kept.
            viewModelScope.launch(Dispatchers.Default) {

                val uiState = uiState.value ?: HitchDriverPreConsoleUIState()
                val receiveOrderPair = getReceivePair()

                val headerText = getMainPriceTitle()
                val subPriceTitle =
                    getSubPriceTitle()

                setUiState(
                    uiState.copy(
                        enablePriceTitleRichText = enablePriceTitleRichText,
                        priceFlow = receiveOrderPair,
                        priceTitle = headerText,
                        subPriceTitle = subPriceTitle,
                        discussFareText = discussFareText,
                        receiveOrderText = receiveOrderText,
                        showDiscussFareGuide = showDiscussFareGuide
                    )
                )
            }
        }
        // The Init action's requestData decides whether the late warning is fetched.
        if (loadWarning) {
            getDriverWarning()
        }
    }

    /**
     * The normal path lets the pooling process do the checks and records the route address and
     * action time it reports. The other path, used by refreshRoute, resends those recorded values
     * without checks, so it relies on an earlier normal call. Both paths hand their response to
     * handleBatchReceiveResponse.
     */
    private fun receiverOrderByProcess(normalReceive: Boolean, needCheckPhone: Boolean) {
        if (normalReceive) {
            poolingProcess?.let {
                it.hitchBatchReceiverOrder({ routeData, actionTime ->
                    isConfirmed = false
                    routeAddr = routeData
                    lastActionTime = actionTime
                }, ReceiverExtraParam().apply {
                    phoneVerificationTask = pendingCheck
                    this.needCheckPhone = needCheckPhone
                }) {
                    handleBatchReceiveResponse(it)
                }
            }
        } else {
            poolingProcess?.hitchBatchNoCheckReceiverOrder(
                routeAddr,
                lastActionTime
            ) {
                handleBatchReceiveResponse(it)
            }
        }
    }

    /**
     * Tracking keys for the pool package: the matched order is the first passenger and the pool
     * order the second, and missing values become empty strings.
     */
    private fun buildTrackParams(job: RecommendPoolOrder?): HashMap<String, String> {
        return hashMapOf(
            "driver_guid" to (matchDriverInfo?.driverGuid ?: ""),
            "package_id" to (job?.packageId ?: ""),
            "second_passenger_order_id" to (job?.journeyId ?: ""),
            "first_passenger_order_id" to (matchDriverInfo?.matchOrder?.journeyId ?: ""),
            "source_before_reply" to (mainVM?.sourceTypeBeforeReply() ?: "")
        )
    }

    private fun updateStatus(status: Int) {
        peerStatus = status
    }

    /**
     * Fetches the late warning when the order has a journey id and a start address, then tracks
     * which late alerts apply (status 1 for start, 3 for destination) and continues to
     * checkStartTime. The request is awaited first, so the tracking sees its result.
     */
    private fun greyDriverTimeDialogOrder(hitchRouteAddr: HitchRouteAddr) {
        viewModelScope.launch {
            val journeyId = matchDriverInfo?.matchOrder?.journeyId
            val startAddr = matchDriverInfo?.matchOrder?.startAddr
            if (startAddr != null && !journeyId.isNullOrEmpty()) {
                verifyPhoneCode(journeyId)
            }
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_HITCH_ALTER_LATE,
                (mainVM?.buildUbtParams() ?: HashMap()).also {
                    it["alter_starting_late"] =
                        if (lateWarning?.status == 1) "1" else "0"
                    it["alter_destination_late"] =
                        if (lateWarning?.status == 3) "1" else "0"
                }
            )
            checkStartTime(hitchRouteAddr)
        }
    }

    private fun getRecoverInfo(processScene: String) {
        viewModelScope.launch {
            queryPhoneVerification(processScene)
        }
    }

    /** The recover message of the driver's payment: a recoverable order shows the payment dialog. */
    private suspend fun queryPhoneVerification(processScene: String) = recoverPaymentInfo(processScene, this)

    /** Lets the request pieces of this page hand their UI events on. */
    internal fun sendUiEvent(event: HitchDriverPreUIEvent) = submitSingleEvent(event)
    /**
     * A stored IM arrive time for this journey takes precedence: it is formatted into pendingGuid
     * and the order is received at once. Otherwise, the start time for the late warning check is
     * chosen from the planned window.
     */
    private fun checkStartTime(addRoute: HitchRouteAddr) {
        matchDriverInfo?.let { driverInfo ->
            val guid = driverInfo.matchOrder?.journeyId ?: ""
            val arrivedTime = HitchSp.getDataSp().getDriverImArriveTime(guid)
            if (arrivedTime.isNotEmpty()) {
                pendingGuid = TimeUtils.millis2String(arrivedTime.toLongOrDefault(0L))
                receiveOrder(addRoute)
            } else {
                // Without both ends of the window, the order's own start time is used.
                val startTime = if (TextUtils.isEmpty(driverInfo.matchOrder?.startPlanStartTime)
                        || TextUtils.isEmpty(driverInfo.matchOrder?.endPlanStartTime)) {
                    driverInfo.matchOrder?.startTime ?: ""
                } else {
                    var plannedStartTime = driverInfo.matchOrder?.startPlanStartTime ?: return
                    val endPlanStartTime = driverInfo.matchOrder?.endPlanStartTime ?: return
                    val startDataTime = DateTime(plannedStartTime.toLongOrDefault(0L))
                    val endDataTime = DateTime(endPlanStartTime.toLongOrDefault(0L))
                    val nowDataTime = DateTime()
                    // Example in millis: start 1000, end 5000 and now 3000 show the dialog
                    // starting at 3000, while now 800 keeps 1000. With now 6000, or a start that
                    // is not before the end, the dialog is skipped and the planned start time
                    // below is used.
                    if (startDataTime.isBefore(endDataTime) && nowDataTime.isBefore(endDataTime)) {
                        // Once the planned window has started, the dialog starts from now
                        if (nowDataTime.isAfter(startDataTime)) {
                            plannedStartTime = nowDataTime.millis.toString()
                        }
                        // True only when the grey flag is on and the driver guid is empty.
                        val hasFacedBefore =
                            if (driverDirectReceive) driverInfo.driverGuid.isNullOrEmpty() else false
                        submitSingleEvent(HitchDriverPreUIEvent.ShowStartTimeDialog(
                            plannedStartTime,
                            endPlanStartTime,
                            driverInfo.driverStartTime,
                            hasFacedBefore,
                            lateWarning,
                            addRoute,
                            driverInfo.matchOrder?.journeyId ?: "",
                            driverInfo.driverGuid,
                            driverInfo.journeyLineId)
                        )
                        return
                    }
                    driverInfo.matchOrder?.startPlanStartTime ?: ""
                }
                // The label for this time of day goes to handleLateWarning as its first argument.
                val dayDesc = HitchDateUtils.formatTimeOfDayLabel(startTime)
                handleLateWarning(dayDesc, addRoute)
            }
        }
    }

    // A positive type decides by itself; otherwise the matched order's car-pool flag decides.
    private fun isCarPoolOrder(poolType: Int): Boolean {
        // Example: poolType 2 or 1 gives true and 3 gives false; 0 with no matched order gives
        // true, and otherwise the order's isCarPool must be 1.
        if (poolType > 0) {
            return poolType == 2 || poolType == 1
        }
        val driverInfo = matchDriverInfo ?: return true
        return driverInfo.matchOrder?.isCarPool == 1
    }

    /**
     * Returns the pair for priceFlow, where the second value is the current price and the first is
     * the previous second. Without a pool order, the price is actualPrice when above 0, else price
     * plus total bounty; price 3000 with bounty 500 gives 3500, and on a state whose second is 0
     * the pair is (3500, 3500). Selecting a pool order totalling 5200 after that gives (3500,
     * 5200).
     */
    private fun getReceivePair(): Pair<Int, Int> {
        val currState = uiState.value as HitchDriverPreConsoleUIState?
        val recommendPrice = currState?.priceFlow?.second ?: 0
        val price: Int
        val recommendPrice1: Int
        if (recommendPoolOrder == null) {
            val actualPrice = matchDriverInfo?.matchOrder?.actualPrice ?: 0
            val actualPrice2 = if (actualPrice > 0) actualPrice else null
            price = actualPrice2
                ?: (matchDriverInfo?.matchOrder?.let { it.price + it.totalBounty } ?: 0)
            recommendPrice1 = if (recommendPrice == 0) price else recommendPrice
        } else {
            recommendPrice1 = recommendPrice
            price = recommendPoolOrder?.totalPoolPrice ?: 0
        }
        return recommendPrice1 to price
    }

    /**
     * Takes the main title from the selected pool order, or else from the matched order, and sets
     * maxLines to 1 on that entity itself.
     */
    private fun getMainPriceTitle(): RichTextEntity? {
        return (if (recommendPoolOrder == null)
            matchDriverInfo?.matchOrder?.priceTitle?.mainTitle
        else
            recommendPoolOrder?.priceTitle?.mainTitle)?.apply {
            maxLines = 1
        }
    }

    private fun getSubPriceTitle(): RichTextEntity? {
        val subTitle = if (recommendPoolOrder == null)
            matchDriverInfo?.matchOrder?.priceTitle?.subTitle
        else
            recommendPoolOrder?.priceTitle?.subTitle
        return subTitle?.apply {
            // Joins each part's trimmed text with its more text; for example, part a with more
            // text b followed by part c gives abc. A non-empty result is tracked as an expose on
            // every call, so each state rebuild tracks it again.
            val infor = richTextDetailList.joinToString("") { richTextEntity ->
                var text = richTextEntity.text?.trim()
                if (!richTextEntity.moreText.isNullOrEmpty()) {
                    text += richTextEntity.moreText
                }
                text ?: ""
            }
            if (infor.isNotEmpty()) {
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_PRICE_DETAIL_INTRODUCTION,
                    "priceInfor" to infor)
            }
            maxLines = 1
        }
    }

    /**
     * Only tracks the discuss fare button click. Bargain statuses 1, 2 and 4 each send their own
     * click event, with status 2 adding the original and bargained price, the reason and the
     * bargain number; other statuses send nothing.
     */
    private fun checkDirectReceive() {
        matchDriverInfo?.run {
            val matchOrder = matchOrder
            val guid = matchOrder?.journeyId ?: ""
            val driverGuid = driverGuid ?: ""
            when (matchOrder?.bargainStatus) {
                1 ->
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_START_BARGAIN,
                        "pax_journey_guid" to guid,
                        "driver_journey_guid" to driverGuid)

                2 ->
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_REVISE_BARGAIN,
                        "origin_price" to (matchOrder?.let { it.price + it.totalBounty } ?: 0).formatMoney(),
                        "bargain_price" to (matchOrder?.driverBargainPrice ?: 0).formatMoney(),
                        "bargain_reason" to (matchOrder?.bargainReasonChosen?.getOrNull(0) ?: ""),
                        "bargain_no" to (matchOrder?.bargainOrderNo ?: ""),
                        "pax_journey_guid" to guid,
                        "driver_journey_guid" to driverGuid)

                4 ->
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_RESTART_BARGAIN,
                        "pax_journey_guid" to guid,
                        "driver_journey_guid" to driverGuid)
            }
        }
    }

    private var driverLateWarning: DriverLateWarningEntity? = null
    private var skipRouteQuery = false
    /**
     * 打开费用详情页
     */
    private fun jumpPriceDetailPage() {
        // Tracks the click with the sub price title text from the current state, then opens a
        // price page: the order's own URL when it has one, otherwise a built H5 URL. A selected
        // pool order opens only its own URL and does nothing when that URL is missing.
        val hashMap =
                mainVM?.buildUbtParams() ?: HashMap<String, String>()
        hashMap["priceInfor"] = (uiState.value as HitchDriverPreConsoleUIState?)?.subPriceTitle?.richTextDetailList?.joinToString(
            separator = ""
        ) { it.text.orEmpty() } ?: ""

        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_PRICE_DETAIL_INTRODUCTION,
            hashMap
        )

        if (recommendPoolOrder == null) {
            val url = matchDriverInfo?.matchOrder?.priceTitle?.priceDetailUrlString
            if (url.isNullOrEmpty()) {
                val order = matchDriverInfo ?: return
                val mOrder = order.matchOrder ?: return
                // Orders whose start and end city codes match count as same city, which sets
                // paxIsCrossCity to 0 and lets hasPoolFixdPrice be 1.
                val isSameCity = mOrder.startAddr?.cityCode == mOrder.endAddr?.cityCode

                val uri = HitchH5Helper.getPriceDetailUrl("hitch-price-detail")
                val addUserParams = uri.appendUserParams()
                val realUrl = addUserParams.appendQueryParams(
                    listOf(
                        "role" to "2",
                        "distance" to mOrder.distance.toString(),
                        "status" to "10",
                        "peopleNum" to mOrder.passengerCount.toString(),
                        "mileageNoLongDisPrice" to mOrder.driverMileagePrice.toString(),
                        "thanksFee" to mOrder.tipPrice.toString(),
                        "isAcceptPooling" to mOrder.isCarPool.toString(),
                        "discountFee" to mOrder.driverDiscount.toString(),
                        "driverProPoolFarePrice" to mOrder.driverProPoolFarePrice.toString(), //司机接拼单价
                        "driverProFarePrice" to mOrder.price.toString(), //司机单价
                        "totalBounty" to mOrder.totalBounty.toString(), //奖励金
                        "bounty" to mOrder.bounty.toString(),
                        "paxIsCrossCity" to if (isSameCity) "0" else "1",//是否跨城0同1异
                        "ruleUrl" to URLEncoder.encode(mOrder.ruleUrl, "UTF-8"),
                        "hasPoolFixdPrice" to if (isSameCity) if (mOrder.hasPoolFixdPrice) "1" else "0" else "0",
                        "isComfortPool" to if (mOrder.comfortType == 1) "1" else "0", //是否是舒适拼车
                        "passengerJourneyGuid" to mOrder.journeyId, //行程id
                        "freeCommissionPrice" to (mOrder.freeCommissionPrice ?: 0).toString(),
                    )
                )

                // True when the base price page URI is among the offline URLs from the config
                // center.
                val type =
                    if (HitchConfigCenter.getOfflineUrls().contains(uri)) true else false
                submitSingleEvent(HitchDriverPreUIEvent.JumpPriceDetailPage(realUrl, type))
            } else {
                submitSingleEvent(HitchDriverPreUIEvent.StartWeb(url = url))
            }
        } else {
            val url = recommendPoolOrder?.priceTitle?.priceDetailUrlString
            if (url.isNullOrEmpty()) return
            submitSingleEvent(HitchDriverPreUIEvent.StartWeb(url = url))
        }
    }

    /**
     * Retries the last receive: the single order with the stored routeAddr, or the pool batch
     * without checks.
     */
    private fun refreshRoute() {
        if (recommendPoolOrder == null) {
            receiveOrder(routeAddr)
        } else {
            receiverOrderByProcess(false, true)
        }
    }

    private fun getDriverSafeAuth() {
        // Returns early once authRunning is true; the flag is set before the request, so a second
        // call does not run alongside it, and stays set after the response until confirmOrder
        // clears it.
        if (authRunning) return
        authRunning = true
        submitSingleEvent(HitchDriverPreUIEvent.ShowAuthDialog)
        viewModelScope.launch {
            val response = HitchDriverRepo.getDriverSafeAuth()
            submitSingleEvent(HitchDriverPreUIEvent.DismissAuthDialog)
            // Success resumes the receive with the stored address and no phone check. The listed
            // codes show the auth failed dialog with the code and message, and other failures show
            // a toast.
            if (response.isSuccess()) {
                receiveOrderWithPhoneVerification(routeAddr, false)
            } else if (response.isApiFailed() || response.isException()) {
                val resultFun = when {
                    response.code == 197 ||
                            response.code == 198 ||
                            response.code == 199 ||
                            response.code == 196 ||
                            response.code == 501 ||
                            response.code == 334 -> {
                        HitchDriverPreUIEvent.ShowAuthFailedDialog(response.code, response.msg ?: "")
                    }

                    else -> HitchDriverPreUIEvent.ShowToast(response.msg ?: "")
                }
                submitSingleEvent(resultFun)
            }
            authRunning = true
        }
    }


    /**
     * Follows getDriverSafeAuth without the running guard: success resumes the receive without the
     * phone check, codes 199 and 196 show the auth failed dialog, and other failures show a toast.
     */
    private fun validateVehicleLic() {
        submitSingleEvent(HitchDriverPreUIEvent.ShowAuthDialog)
        viewModelScope.launch {
            val response = HitchDriverRepo.validateVehicleLic()
            submitSingleEvent(HitchDriverPreUIEvent.DismissAuthDialog)
            if (response.isSuccess()) {
                receiveOrderWithPhoneVerification(routeAddr, false)
            } else if (response.isApiFailed() || response.isException()) {
                val resultFun = when {
                    response.code == 199 ||
                            response.code == 196 -> {
                        HitchDriverPreUIEvent.ShowAuthFailedDialog(response.code, response.msg ?: "")
                    }

                    else -> HitchDriverPreUIEvent.ShowToast(response.msg ?: "")
                }
                submitSingleEvent(resultFun)
            }
        }
    }

    /**
     * Source type for bargain requests, matching the receive mapping in receiveOrder. For example,
     * 207 gives 5, 102 gives 7, 212 gives 16, 213 gives 5, and an unlisted type gives 10.
     */
    private fun resolvePricingType(): Int {
        return when (matchDriverInfo?.type) {
            1, 10 -> 1
            209, 207, 115, 2, 5 -> 5
            210, 208, 116, 3, 6 -> 6
            114, 4 -> 3
            108, 107, 109, 104, 117, 105, 106 -> 8
            111, 112, 110, 103, 102, 101 -> 7
            113 -> 13
            212 -> 16
            213 -> 5
            else -> 10
        }
    }

    /**
     * Skips the request when the order has no journey id or no start address.
     */
    private fun getDriverWarning() {
        val journeyId = this.matchDriverInfo?.matchOrder?.journeyId
        val startAddr = this.matchDriverInfo?.matchOrder?.startAddr
        if (startAddr == null || journeyId.isNullOrEmpty()) return
        viewModelScope.launch {
            verifyPhoneCode(journeyId)
        }
    }
    private var pageStartTime: Long = 0 //用于计算点击距页面展示的时间间隔
    private var orderFailStatus = false
    private var orderFailMsg = ""
    private var epidemicSituationType: Int? = null

    // 拼车来源优先，否则按订单类型
    private fun resolvePoolingType(): Int? {
        // Example: poolingFrom 2 gives 5 whatever the type; poolingFrom 0 with type 3 gives 3;
        // type 5 gives null.
        return when {
            matchDriverInfo?.poolingFrom == 1 -> 4
            matchDriverInfo?.poolingFrom == 2 -> 5
            else -> when (matchDriverInfo?.type) {
                1 -> 1
                2 -> 2
                3 -> 3
                else -> null
            }
        }
    }

    /**
     * Sends two click events: the confirm reply with order and list details, then the permission
     * state.
     */
    private fun trackConfirmReplyUbt() {
        // The keys below are added to mainVM's ubt base params, or to an empty map when mainVM is
        // null.
        val ubtInfo = mainVM?.buildUbtParams() ?: hashMapOf()

        matchDriverInfo?.let { info ->
            info.beforeUbt?.let { ubt ->
                if (ubt.totalNum > 0 && ubt.rank > 0) {
                    // rank and the list size are added only when both are above 0.
                    ubtInfo["rank"] = ubt.rank.toString()
                    ubtInfo["list_item_num"] = ubt.totalNum.toString()
                }
            }
            ubtInfo["overlapped_degree"] = info.hitchPercent.toString()
            ubtInfo["is_for_others"] = if (info.matchOrder?.agentType == 1) "1" else "0"
            ubtInfo["pageSessionId"] = info.sessionId
            val orderType = when {
                info.matchOrder?.isCarPool == 0 -> "0"
                info.matchOrder?.comfortType == 0 -> "1"
                else -> "2"
            }
            ubtInfo["orderType"] = orderType
            info.ubtDistance?.let { distance ->
                formatDistance(distance.toInt())?.let {
                    ubtInfo["driverDistance"] = it
                }
            }
            info.matchOrder?.ubtDistance?.let { distance ->
                formatDistance(distance.toInt())?.let {
                    ubtInfo["userDistance"] = it
                }
            }
        }

        val eventId = HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CONFIRM_REPLY
        ubtInfo["pageVersion"] = "2"
        ubtInfo["clickIntervalwithPageView"] = (System.currentTimeMillis() - pageStartTime).toString()
        refreshUbt?.also { ubt ->
            if (!TextUtils.isEmpty(ubt.journeyContent)) ubtInfo["journeyContent"] = ubt.journeyContent
            if (!TextUtils.isEmpty(ubt.hitchRate)) ubtInfo["hitchRate"] = ubt.hitchRate
            if (!TextUtils.isEmpty(ubt.km)) ubtInfo["km"] = ubt.km
            if (!TextUtils.isEmpty(ubt.minute)) ubtInfo["minute"] = ubt.minute
        }
        HitchUbt.trackClickHash(eventId, ubtInfo)
        val hasLocationPermission = VehiclePermissionDelegate.hasLocationPermission(getApplication<Application>())
        val hasBackgroundPermission = VehiclePermissionDelegate.hasBackgroundLocationPermission(getApplication<Application>())
        val micPermiType = if (VehiclePermissionDelegate.hasRecordAudioPermission(getApplication<Application>())) "1" else "0"
        // Example: background location granted gives 3, foreground location only gives 2, and
        // neither gives 4; the microphone type is 1 or 0.
        val locationPermiType = if (hasLocationPermission || hasBackgroundPermission) {
            if (hasBackgroundPermission) "3" else "2"
        } else "4"
        HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_HITCH_DRIV_PERMI,
                "mic_permi_type" to micPermiType,
                "location_permi_type" to locationPermiType,
                "pax_guid" to (matchDriverInfo?.matchOrder?.journeyId ?: ""),
                "driv_guid" to (matchDriverInfo?.driverGuid ?: "")
        )
    }

    /**
     * Routes each action. Setter actions only store values that later flows read, the others start
     * those flows, and unlisted actions are ignored.
     */
    override fun handleAction(uiAction: HitchDriverPreUIAction) {
        when (uiAction) {
            is HitchDriverPreUIAction.Init -> {
                // The action's requestData becomes loadWarning.
                init(
                        uiAction.requestData,
                        uiAction.data,
                        uiAction.poolingProcess,
                        uiAction.phoneVerification,
                        uiAction.onCreateTime,
                )
            }

            is HitchDriverPreUIAction.SetSelectedPoolOrder -> {
                val selectedPoolOrder = uiAction.selectedPoolOrder
                // Stored before selectPoolRecommendOrder runs, because the price getters read this
                // field.
                recommendPoolOrder = selectedPoolOrder
                selectPoolRecommendOrder(selectedPoolOrder)
            }

            is HitchDriverPreUIAction.PreDiscuss -> {
                preDiscuss(
                        planArriveTime = uiAction.planArriveTime,
                        discussPrice = uiAction.discussPrice,
                        reason = uiAction.reason,
                        address = uiAction.address,
                        dialog = uiAction.dialog
                )
            }

            is HitchDriverPreUIAction.ModifyDiscuss -> {
                modifyDiscuss(uiAction.bargainOrderNo, uiAction.discussPrice, uiAction.reason, uiAction.dialog)
            }

            is HitchDriverPreUIAction.CancelDiscuss -> {
                cancelDiscuss(uiAction.bargainOrderNo, uiAction.dialog)
            }

            is HitchDriverPreUIAction.ClickUbtDiscussFareButton -> {
                checkDirectReceive()
            }

            is HitchDriverPreUIAction.JumpPriceDetailPage -> {
                jumpPriceDetailPage()
            }

            is HitchDriverPreUIAction.GetDriverSafeAuth -> {
                getDriverSafeAuth()
            }

            is HitchDriverPreUIAction.ConfirmOrder -> {
                confirmOrder(uiAction.needCheckPhone)
            }

            is HitchDriverPreUIAction.SetEpidemicSituationType -> {
                epidemicSituationType = uiAction.epidemicSituationType
            }

            is HitchDriverPreUIAction.ClickConfirmOrder -> {
                // With simultaneous call details and no pool order, the driver first picks in the
                // simultaneous call dialog; otherwise the confirm flow starts with action type 2.
                matchDriverInfo?.matchOrder?.simultaneousCallDetail?.takeIf {
                    recommendPoolOrder == null
                }?.let { simu ->
                    submitSingleEvent(
                            HitchDriverPreUIEvent.ShowSimuSelectDialog(
                                    orderId = matchDriverInfo?.matchOrder?.journeyId.orEmpty(),
                                    model = simu
                            )
                    )
                } ?: kotlin.run { refreshStatus(2) }
            }

            is HitchDriverPreUIAction.ReceiveOrder -> {
                refreshRoute()
            }

            is HitchDriverPreUIAction.ReceiveOrderWithNewAddr -> {
                receiveOrder(uiAction.hitchRouteAddr)
            }

            is HitchDriverPreUIAction.UploadRecordAuth -> {
                refreshStatusPair(uiAction.soundAuthStatus, uiAction.soundActionType)
            }

            is HitchDriverPreUIAction.OrderFailStatusAndMsg -> {
                orderFailStatus = uiAction.orderFailStatus
                orderFailMsg = uiAction.orderFailMsg
            }

            is HitchDriverPreUIAction.ClickReceiveOrderButton -> {
                // A stored failure shows its message instead of confirming; otherwise the UI is
                // told to confirm, which comes back here as ClickConfirmOrder.
                submitSingleEvent(
                    if (orderFailStatus) {
                        HitchDriverPreUIEvent.ShowToast(orderFailMsg)
                    } else {
                        HitchDriverPreUIEvent.ClickConfirmOrder
                    }
                )
            }

            is HitchDriverPreUIAction.SetIsFriendChecked -> {
                isLoaded = uiAction.isFriendChecked
            }

            is HitchDriverPreUIAction.SetPlanTime -> {
                pendingGuid = uiAction.planTime
            }

            is HitchDriverPreUIAction.SetVehiclePlateNum -> {
                phoneNumber = uiAction.vehiclePlateNum
            }

            is HitchDriverPreUIAction.SetIsDirectReceiveOrder -> {
                bargaining = uiAction.isDirectReceiveOrder
            }

            is HitchDriverPreUIAction.SetIsPoolingOrder -> {
                hasPendingOrder = uiAction.isPoolingOrder
            }

            is HitchDriverPreUIAction.ReceiveOrderWithPhoneVerification -> {
                receiveOrderWithPhoneVerification(routeAddr, false)
            }

            is HitchDriverPreUIAction.HandleVerificationCodeEvent -> {
                // With the pending check gone, confirmOrder(false) receives without phone
                // verification on the single path and gives the batch path no verification task.
                pendingCheck = null
                confirmOrder(false)
            }

            is HitchDriverPreUIAction.HandleCommonPostEvent -> {
                // After a successful health statement, epidemic type 2 replays the last bargain
                // with the dialog from the event, and any other type retries the receive.
                if (isHealthStatementSuccess(uiAction.event)) {
                    if (epidemicSituationType == 2) {
                        uiAction.dialog?.let { preDiscussPriceFromState(it) }
                    } else {
                        refreshRoute()
                    }
                }
            }

            is HitchDriverPreUIAction.FastVerifySuccess -> {
                // With a known address the order is received at once; without one, the UI is asked
                // to start the confirm click again.
                routeAddr?.run {
                    receiveOrder(this)
                } ?: kotlin.run {
                    submitSingleEvent(HitchDriverPreUIEvent.ClickConfirmOrder)
                }
            }

            is HitchDriverPreUIAction.ShowDiscussFareDialog -> {
                submitSingleEvent(HitchDriverPreUIEvent.ShowDiscussFareDialog(matchDriverInfo))
            }

            is HitchDriverPreUIAction.SetPeerStatus -> {
                updateStatus(uiAction.peerStatus)
            }

            is HitchDriverPreUIAction.RefreshUbt -> {
                this.refreshUbt = uiAction
            }

            is HitchDriverPreUIAction.UpdateSelectProductCode -> {
                this.pendingCount = uiAction.receiveProductCode
                // The code is stored first because receiveOrder reads pendingCount, and cardType
                // is used as the action type.
                refreshStatus(uiAction.cardType)
            }

            is HitchDriverPreUIAction.ClickBreakPromiseTips -> {
                val orderId = matchDriverInfo?.matchOrder?.journeyId

                // productCode is pendingCount only for a different category, else 0.
                val productCode = if (uiAction.isDiffCategory) pendingCount else 0
                val event = HitchDriverPreUIEvent.ShowBreakPromiseDialog(
                    orderId,
                    uiAction.checkSource,
                    resolvePoolingType(),
                    productCode
                )

                submitSingleEvent(event)
            }
            else -> {}
        }
    }

    override fun createInitialUiState(): HitchDriverPreConsoleUIState {
        return HitchDriverPreConsoleUIState()
    }

    /**
     * Gives the driver and passenger journey ids, each empty when no order is set.
     */
    fun buildJourneyGuidParams(): HashMap<String, String> {
        return hashMapOf(
            "driver_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
            "pax_journey_guid" to (matchDriverInfo?.matchOrder?.journeyId ?: "")
        )
    }
}
