/*
 * Backs the driver's order-info panel. It loads the pre-passive receive config and derives an
 * order status from it. From that status it loads either auto-receive (auto-take) details or
 * trusteeship details, and reports every result to the UI as single events rather than state
 * changes. Screens fill the public fields (journeyGuid, addresses, orderMode, orderList,
 * autoReceiveEnabled) before sending OrderInfoRequestAction, because the requests read those
 * fields directly. The open and modify methods of both features share one pattern: show loading
 * through the dialog callback, call HitchDriverRepo, then either finish with a refresh and a
 * delayed dismiss, or toast, start face auth, or open a web page.
 */
package com.cytavel.hitch.business.match.newDriver.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.newDriver.model.uistate.OrderInfoState
import com.cytavel.hitch.business.match.newDriver.ui.action.OrderInfoUIAction
import com.cytavel.hitch.business.match.newDriver.ui.event.OrderInfoUISingleEvent
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.driver.PrePassiveReceiveResponse
import com.cytavel.hitch.business.model.match.model.entity.AutoReceiveDetail
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.OrderTrusteeshipDetailConfig
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mvi.core.MVIAndroidViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OrderInfoVM(application: Application) : MVIAndroidViewModel<OrderInfoState, OrderInfoUIAction, OrderInfoUISingleEvent>(application) {
    /**
     * Mode 4 makes the auto-receive type sent to the server "1" (otherwise "0") and the tracking
     * source "2". Mode 1 takes the tracking source from sourceFlag.
     */
    var orderMode: Int = 0

    /**
     * 司机信息
     */
    var driverInfo: MatchDriverInfo? = null

    /**
     * Read only in buildAutoReceiveParams, and only when orderMode is 1: true gives source "0",
     * false gives "1".
     */
    var sourceFlag = false

    /**
     * Its sourceType steers resolveOrderStatus, where a null list counts as "not 1". Its freeSeat
     * fills the driver's max seat count after an auto-receive detail refresh.
     */
    var orderList: DriverMatchOrderList? = null

    // 关联的发现页卡片信息
    var discoveryItem: HitchDiscoveryItem? = null

    /**
     * 订单guid
     */
    var orderGuid: String? = null

    /**
     * 起始地
     */
    var startAddr: HitchRouteAddr? = null

    /**
     * 终点
     */
    var endAddr: HitchRouteAddr? = null

    /**
     * requestOrderInfo skips the request while this is non-null, so it is fetched at most once
     * after a non-null result. A null result is requested again on the next load, provided
     * startAddr has a non-empty city code.
     */
    var prePassiveResponse: PrePassiveReceiveResponse? = null

    /**
     * requestOrderInfo overwrites this even when its request fails, but
     * refreshOrderTrusteeshipDetail only overwrites it on success. A type of 1 is read as
     * "trusteeship open".
     */
    var trusteeshipConfig: OrderTrusteeshipDetailConfig? = null

    // 自动抢单详情数据
    var autoReceiveDetail: AutoReceiveDetail? = null
    
    /**
     * When true, resolveOrderStatus returns 0 for any list whose sourceType is not 1. The
     * auto-take button's visibility follows this flag unless orderMode is 4.
     */
    var autoReceiveEnabled: Boolean = false

    // 存储自动抢单条件用于重试
    var autoReceiveCondition: AutoReceiveCondition? = null
    /**
     * This dialog and the callback below are saved, together with autoReceiveCondition, by the
     * code 338 branch of openAutoTakeOrder. retryAutoTakeOrder uses them to repeat the same
     * request.
     */
    var autoTakeOrderDialog: AutoTakeOrderDialog? = null
    var autoTakeLoadingCallback: AutoTakeOrderDialog.LoadingStatusCallback? = null

    // 管理GUID
    var journeyGuid = ""  //行程唯一GUID
    var journeyLineId = ""
    var orderTag = ""
    var pageIndex = 1
    var pageSize = 1
    var fromType = 0
    var fromPublish = false
    var source = ""
    var timeFilter = 0
    var poolingFrom = 0
    var temporary = false
    var startTime: String? = null
    var passengerCount = 0

    // Page values handed over from HitchMatchDriverVM and OrderListVM (HitchMatchDriverActivity2.bindLiveData).
    fun updateFromType(type: Int) { fromType = type }
    fun updateFromPublish(value: Boolean) { fromPublish = value }
    fun updateSource(value: String) { source = value }
    fun updateTimeFilter(type: Int) { timeFilter = type }
    fun updatePoolingFrom(from: Int) { poolingFrom = from }
    fun updateTemporary(value: Boolean) { temporary = value }
    fun updateStartTime(time: String?) { startTime = time }
    fun updatePassengerCount(count: Int) { passengerCount = count }

    /**
     * Returns the OrderInfoState object unchanged. Nothing in this class updates UI state; all
     * output goes through submitSingleEvent.
     */
    override fun createInitialUiState(): OrderInfoState {
        return OrderInfoState
    }

    /**
     * The request action is the only one handled. Its isLoadMore flag decides whether the feature
     * details are fetched again.
     */
    override fun handleAction(action: OrderInfoUIAction) {
        when (action) {
            is OrderInfoUIAction.OrderInfoRequestAction -> {
                this.requestOrderInfo(action.isLoadMore)
            }
        }
    }

    /**
     * 请求司机订单信息
     * @param isLoadMore 是否为加载更多
     */
    private fun requestOrderInfo(isLoadMore: Boolean) {
        // The steps run in order inside one coroutine, because the status in step 2 depends on the
        // config fetched in step 1. Status 0 or 2 leads to auto-receive, 1 to trusteeship and -1
        // to a hidden view. Any other value emits no event at all.
        viewModelScope.launch {
            // 1. 获取司机提前被动接单配置
            if (prePassiveResponse == null && startAddr?.cityCode?.isNotEmpty() == true) {
                // The non-null assertions rely on the check just above, which found cityCode
                // non-empty.
                val result = HitchDriverRepo.prePassiveReceive(startAddr!!.cityCode!!, driverInfo?.driverGuid)
                prePassiveResponse = result.getData()
            }

            // 2. 获取订单状态
            val orderStatus = resolveOrderStatus()

            // 3. 检查自动抢单开启情况（仅在非加载更多时查询）
            if (!isLoadMore && (orderStatus == 0 || orderStatus == 2)) {
                // The type is fixed to "0" here, while updateAutoTakeOrderState derives it from
                // orderMode.
                val detailResult = HitchDriverRepo.getDriverAutoReceiveDetail(
                    driverJourneyGuid = journeyGuid,
                    type = "0",
                    journeyLineId = "",
                    startCityCode = startAddr?.cityCode ?: "",
                    endCityCode = endAddr?.cityCode ?: ""
                )
                // Stored even when the call fails, so the field may become null. The button event
                // is sent only when the call succeeded with data, so a failure leaves the button
                // as it was.
                autoReceiveDetail = detailResult.getData()
                
                if (detailResult.isSuccess() && detailResult.getData() != null) {
                    val autoReceiveOpened = detailResult.getData()?.hasReceiveOpen == true
                    submitSingleEvent(OrderInfoUISingleEvent.ShowAutoTakingOrderBtnEvent(
                        autoReceiveEnabled, autoReceiveOpened))
                }
            }

            // 4. 获取委托下单配置（仅在非加载更多时查询）
            if (!isLoadMore && orderStatus == 1) {
                // The trusteeship lookup uses the driver's own start and end positions, not
                // startAddr and endAddr.
                val configResult = HitchDriverRepo.getOrderTrusteeshipDetail(
                    driverJourneyGuid = journeyGuid,
                    startInfo = HitchRouteAddr.toRouteAddress(driverInfo?.driverStartPos),
                    endInfo = HitchRouteAddr.toRouteAddress(driverInfo?.driverEndPos)
                )
                trusteeshipConfig = configResult.getData()
                
                // Unlike the auto-receive branch, a failure here still sends an event, showing the
                // view as closed.
                if (configResult.isSuccess() && configResult.getData() != null) {
                    val trusteeshipOpened = trusteeshipConfig?.type == 1
                    submitSingleEvent(OrderInfoUISingleEvent.ShowAutoOrderViewStateEvent(
                        orderStatus, trusteeshipOpened))
                } else {
                    submitSingleEvent(OrderInfoUISingleEvent.ShowAutoOrderViewStateEvent(
                        orderStatus, false))
                }
            }

            // 5. 处理状态为 -1 的情况
            if (orderStatus == -1) {
                submitSingleEvent(OrderInfoUISingleEvent.ShowAutoOrderViewStateEvent(-1, false))
            }
        }
    }

    /**
     * 解析订单状态
     */
    fun resolveOrderStatus(): Int {
        // sourceType 不为 1 且 autoReceiveEnabled 时固定为 0
        if (orderList?.sourceType != 1 && autoReceiveEnabled) {
            // A null orderList also lands here, since its null sourceType is not equal to 1.
            return 0
        }
        // Examples: with autoReceiveEnabled false and config type 1 the result is 1. With no
        // config the result is -1. With orderList null and autoReceiveEnabled true the result is
        // 0, whatever the config says.
        val type = prePassiveResponse?.type
        if ((type == 0 || type == 2) && autoReceiveEnabled) {
            // The assertions hold because type was just found to be 0 or 2.
            return prePassiveResponse!!.type!!
        }
        // 否则取提前被动接单配置的类型，无配置时为 -1
        return prePassiveResponse?.type ?: -1
    }

    /**
     * 将类型 1..4 映射为 0..3，其余为 0
     */
    fun mapTypeToIndex(type: Int): Int {
        // Examples: 3 gives 2 and 4 gives 3. Type 1, 0, 5 and negative values all give 0, so index
        // 0 does not tell type 1 apart from an unknown type.
        return when (type) {
            1 -> 0
            2 -> 1
            3 -> 2
            4 -> 3
            else -> 0
        }
    }

    /**
     * Does nothing unless all three saved values are present. openAutoTakeOrder saves them only in
     * its code 338 branch, just before opening the web page.
     */
    fun retryAutoTakeOrder(context: Context) {
        val condition = this.autoReceiveCondition ?: return
        val dialog = autoTakeOrderDialog ?: return
        val loadStatusCallback = autoTakeLoadingCallback ?: return
        openAutoTakeOrder(context, condition, dialog, loadStatusCallback)
    }

    fun openAutoTakeOrder(
        context: Context,
        condition: AutoReceiveCondition,
        autoTakeOrderDialog: AutoTakeOrderDialog,
        loadStatusCallback: AutoTakeOrderDialog.LoadingStatusCallback,
    ) {
        // Loading state 1 is set before the coroutine starts, so the dialog shows loading at once.
        // Later, 2 marks success and -1 marks failure.
        loadStatusCallback.callback(1)
        viewModelScope.launch {
            // The type argument is "1" when orderMode is 4 and "0" otherwise, the same rule that
            // modify and close use.
            val result = HitchDriverRepo.openAutoReceiveRequest(
                condition.hitchRate,
                condition.seatCount,
                condition.acceptTime,
                this@OrderInfoVM.journeyGuid,
                if (this@OrderInfoVM.orderMode == 4) "1" else "0",
                "",
                condition.weeks,
                condition.phoneNotice,
                condition.acceptStartTime,
                condition.acceptEndTime,
            )
            if (result.isSuccess()) {
                onAutoTakeStatusChanged(autoTakeOrderDialog, loadStatusCallback, true)
            } else {
                when (result.getCode()) {
                    // Code 338 carries a page address in its message. The request inputs are saved
                    // before the page opens so retryAutoTakeOrder can repeat the request. An empty
                    // message only toasts a fixed text.
                    338 -> {
                        val openWeb = result.getMsg()
                        if (!openWeb.isNullOrEmpty()) {
                            this@OrderInfoVM.autoReceiveCondition = condition
                            this@OrderInfoVM.autoTakeOrderDialog = autoTakeOrderDialog
                            this@OrderInfoVM.autoTakeLoadingCallback = loadStatusCallback
                            HitchWebStarter.startUrl(context, openWeb)
                        } else {
                            submitSingleEvent(OrderInfoUISingleEvent.ToastEvent("开启自动抢单失败，请稍后再试"))
                        }
                    }

                    10000 -> {
                        // Code 10000 starts face auth, with the message as its input. Success
                        // toasts and reruns this method, which sets loading 1 again. Failure sets
                        // -1 and toasts either the error text or a default string.
                        HitchFaceAuthManager.startFaceAuth(context, result.getMsg(), object : IFaceAuth.OnAuthListener {
                            override fun onAuthSuccess(data: AuthSuccessData?) {
                                submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(context.getString(R.string.hitch_srrz_success)))
                                openAutoTakeOrder(context, condition, autoTakeOrderDialog, loadStatusCallback)
                            }

                            override fun onAuthFail(
                                identificationResultType: String?,
                                errMsg: String?
                            ) {
                                loadStatusCallback.callback(-1)
                                submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(if (errMsg.isNullOrEmpty()) context.getString(R.string.hitch_face_auth_fail) else errMsg))
                            }

                        })
                    }

                    else -> submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(result.getMsg() ?: ""))
                }
                // Skipped for 10000 because the face-auth listener resets loading itself. For 338,
                // including the case that opens the web page, loading still ends as -1.
                if (result.getCode() != 10000) {
                    loadStatusCallback.callback(-1)
                }
            }
            // Logged after every outcome, including success, with the raw code and message.
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_OPENAUTORECEIVE,
                Pair("code", "${result.getCode()}"), Pair("errorMessage", result.getMsg() ?: "")
            )
        }
        // Runs right after launch, before the request returns. The click is therefore logged on
        // every call, including retries and the reruns after face auth.
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIVER_OPEN_AUTO_REPLY,
            buildAutoReceiveParams(condition)
        )
    }

    private fun onAutoTakeStatusChanged(autoTakeOrderDialog: AutoTakeOrderDialog,
                                        loadStatusCallback: AutoTakeOrderDialog.LoadingStatusCallback, openOrClose: Boolean) {
        // Marks success and updates the UI at once. The dialog stays visible for one second before
        // it is dismissed. The delay runs in viewModelScope, so it is cancelled if the view model
        // is cleared.
        loadStatusCallback.callback(2)
        updateAutoTakeOrderState(openOrClose)
        viewModelScope.launch {
            delay(1000)
            autoTakeOrderDialog.dismiss()
        }
    }

    /**
     * 更新自动抢单状态
     */
    fun updateAutoTakeOrderState(openOrClose: Boolean) {
        // Mode 4 maps to type "1", any other mode to "0", for the detail request below.
        val autoReplyStatus = if (orderMode == 4) "1" else "0"
        // orderMode 为 4 时按钮始终可见，否则由 autoReceiveEnabled 决定
        val shouldShowButton = if (orderMode == 4) true else autoReceiveEnabled

        // These events go out first with the requested state, so the UI changes before the server
        // answers. The detail fetch below then replaces them with the server's hasReceiveOpen.
        submitSingleEvent(OrderInfoUISingleEvent.OpenAutoReceiveOrderEvent(openOrClose))
        submitSingleEvent(OrderInfoUISingleEvent.ShowAutoTakingOrderBtnEvent(shouldShowButton, openOrClose))

        viewModelScope.launch {
            val detailResult = HitchDriverRepo.getDriverAutoReceiveDetail(
                driverJourneyGuid = this@OrderInfoVM.journeyGuid,
                type = autoReplyStatus,
                journeyLineId = "",
                startCityCode = startAddr?.cityCode ?: "",
                endCityCode = endAddr?.cityCode ?: ""
            )

            if (detailResult.isSuccess()) {
                // Stored only on success. The seat count falls back to 0 when there is no order
                // list.
                autoReceiveDetail = detailResult.getData()
                // 填充司机空余座位数
                autoReceiveDetail?.driverMaxSeatCount = orderList?.freeSeat ?: 0
                val detailOpened = detailResult.getData()?.hasReceiveOpen == true
                submitSingleEvent(OrderInfoUISingleEvent.ShowAutoTakingOrderBtnEvent(shouldShowButton, detailOpened))
            } else {
                // A failed fetch reports auto-receive as closed, even right after the open call
                // succeeded.
                submitSingleEvent(OrderInfoUISingleEvent.ShowAutoTakingOrderBtnEvent(shouldShowButton, false))
            }
        }
    }

    /**
     * 修改自动抢单配置
     */
    fun modifyAutoTakeOrder(context: Context, condition: AutoReceiveCondition, autoTakeOrderDialog: AutoTakeOrderDialog, loadStatusCallback: AutoTakeOrderDialog.LoadingStatusCallback) {
        // Same flow as openAutoTakeOrder, with three differences: there is no code 338 branch, so
        // 338 is only toasted; no expose event is logged; and the click is tracked as an edit.
        loadStatusCallback.callback(1)
        val autoReplyStatus = if (orderMode == 4) "1" else "0"

        viewModelScope.launch {
            val result = HitchDriverRepo.modifyAutoReceiveRequest(
                condition.hitchRate,
                condition.seatCount,
                condition.acceptTime,
                this@OrderInfoVM.journeyGuid,
                autoReplyStatus,
                "",
                condition.weeks,
                condition.phoneNotice,
                condition.acceptStartTime,
                condition.acceptEndTime,
            )

            if (result.isSuccess()) {
                onAutoTakeStatusChanged(autoTakeOrderDialog, loadStatusCallback, true)
            } else {
                when (result.getCode()) {
                    10000 -> {
                        HitchFaceAuthManager.startFaceAuth(context, result.getMsg(), object : IFaceAuth.OnAuthListener {
                            override fun onAuthSuccess(data: AuthSuccessData?) {
                                submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(context.getString(R.string.hitch_srrz_success)))
                                openAutoTakeOrder(context, condition, autoTakeOrderDialog, loadStatusCallback)
                            }

                            override fun onAuthFail(
                                identificationResultType: String?,
                                errMsg: String?
                            ) {
                                loadStatusCallback.callback(-1)
                                submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(if (errMsg.isNullOrEmpty()) context.getString(R.string.hitch_face_auth_fail) else errMsg))
                            }
                        })
                    }
                    else -> submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(result.getMsg() ?: ""))
                }
                if (result.getCode() != 10000) {
                    loadStatusCallback.callback(-1)
                }
            }
        }
        // Logged at call time, before the request finishes, just as the open click is.
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIVER_EDIT_AUTO_REPLY,
            buildAutoReceiveParams(condition)
        )
    }

    /**
     * 关闭自动抢单
     */
    fun closeAutoTakeOrder(dialog: AutoTakeOrderDialog, loadStatusCallback: AutoTakeOrderDialog.LoadingStatusCallback) {
        // A failed close only sets loading to -1, with no toast, unlike closeOrderTrusteeship.
        loadStatusCallback.callback(1)
        val autoReplyStatus = if (orderMode == 4) "1" else "0"

        viewModelScope.launch {
            val result = HitchDriverRepo.closeDriverAutoReceive(
                driverJourneyGuid = this@OrderInfoVM.journeyGuid,
                type = autoReplyStatus,
                journeyLineId = ""
            )

            if (result.isSuccess()) {
                // Passing false makes the first button events show auto-receive as closed, until
                // the refreshed detail says otherwise.
                onAutoTakeStatusChanged(dialog, loadStatusCallback, false)
            } else {
                loadStatusCallback.callback(-1)
            }
        }
    }

    fun buildAutoReceiveParams(condition: AutoReceiveCondition): HashMap<String, String> {
        // This local shadows the source property, which stays unchanged. Examples: orderMode 1
        // with sourceFlag false gives "1", orderMode 4 gives "2", and any other mode gives "-1".
        var source = "-1"
        when (this.orderMode) {
            4 -> {
                source = "2"
            }
            1 -> {
                source = if (sourceFlag) "0" else "1"
            }
            else -> {
                source = "-1"
            }
        }
        // 构造自动抢单参数Map
        val params = HashMap<String, String>()

        params["driv_journey_guid"] = journeyGuid  // 司机旅程唯一编码
        params["driv_route_guid"] = ""  // 司机路线编码，传空字符串
        params["auto_reply_status"] = "0"

        params["source"] = source  //订单来源
        params["auto_reply_hitch_rate"] = condition.hitchRate.toString()
        params["auto_reply_seat_num"] = condition.seatCount.toString()  // 预约座位
        params["if_auto_reply_remind"] = condition.phoneNotice  // 是否电话提醒

        // 时间参数：根据是固定时间还是缓冲时间选择
        if (condition.acceptStartTime.isNotEmpty() && condition.acceptEndTime.isNotEmpty()) {
            // 固定接单时间段：最早接单时间到最晚接单时间
            params["auto_reply_earliest_time"] = condition.acceptStartTime  // 最早接单时间
            // Both range keys are written only when both times are non-empty. With start "08:00"
            // and an empty end, the else branch sends just the buffer time taken from acceptTime.
            params["auto_reply_latest_time"] = condition.acceptEndTime  // 最晚接单时间
        } else {
            // 缓冲接单时间
            params["auto_reply_buffer_time"] = condition.acceptTime.toString()  //有效接单时间
        }

        return params
    }

    /**
     * 打开委托下单
     */
    fun openOrderTrusteeship(context: Context, condition: OrderTrusteeshipCondition, dialog: OrderTrusteeshipDialog, loadStatusCallback: OrderTrusteeshipDialog.LoadingStatusCallback) {
        // Unlike the auto-take methods, loading 1 is set inside the coroutine and nothing is
        // tracked. Null times and a null pool type are sent as empty strings.
        viewModelScope.launch {
            loadStatusCallback.callback(1)
            val result = HitchDriverRepo.openOrderTrusteeship(
                this@OrderInfoVM.journeyGuid,
                condition.acceptTime,
                condition.acceptStartTime.orEmpty(),
                condition.acceptEndTime.orEmpty(),
                condition.startDistance,
                condition.endDistance,
                condition.hitchRate,
                condition.poolType.orEmpty(),
                condition.highWayFee
            )

            if (result.isSuccess()) {
                onTrusteeshipStatusChanged(dialog, loadStatusCallback, true)
            } else {
                when (result.getCode()) {
                    10000 -> {
                        HitchFaceAuthManager.startFaceAuth(context, result.getMsg(), object : IFaceAuth.OnAuthListener {
                            override fun onAuthSuccess(data: AuthSuccessData?) {
                                submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(context.getString(R.string.hitch_srrz_success)))
                                // Face-auth success reruns this same method with the same inputs,
                                // which sets loading 1 again.
                                openOrderTrusteeship(context, condition, dialog, loadStatusCallback)
                            }

                            override fun onAuthFail(
                                identificationResultType: String?,
                                errMsg: String?
                            ) {
                                loadStatusCallback.callback(-1)
                                submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(if (errMsg.isNullOrEmpty()) context.getString(R.string.hitch_face_auth_fail) else errMsg))
                            }
                        })
                    }
                    else -> submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(result.getMsg() ?: ""))
                }
                if (result.getCode() != 10000) {
                    loadStatusCallback.callback(-1)
                }
            }
        }
    }

    /**
     * 修改委托下单配置
     */
    fun modifyOrderTrusteeship(context: Context, condition: OrderTrusteeshipCondition, dialog: OrderTrusteeshipDialog, loadStatusCallback: OrderTrusteeshipDialog.LoadingStatusCallback) {
        viewModelScope.launch {
            loadStatusCallback.callback(1)
            val result = HitchDriverRepo.modifyOrderTrusteeship(
                this@OrderInfoVM.journeyGuid,
                condition.acceptTime,
                condition.acceptStartTime.orEmpty(),
                condition.acceptEndTime.orEmpty(),
                condition.startDistance,
                condition.endDistance,
                condition.hitchRate,
                condition.poolType.orEmpty(),
                condition.highWayFee
            )

            if (result.isSuccess()) {
                onTrusteeshipStatusChanged(dialog, loadStatusCallback, true)
            } else {
                when (result.getCode()) {
                    10000 -> {
                        HitchFaceAuthManager.startFaceAuth(context, result.getMsg(), object : IFaceAuth.OnAuthListener {
                            override fun onAuthSuccess(data: AuthSuccessData?) {
                                submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(context.getString(R.string.hitch_srrz_success) ?: ""))
                                // Face-auth success reruns the modify call itself, with the same
                                // condition and dialog.
                                modifyOrderTrusteeship(context, condition, dialog, loadStatusCallback)
                            }

                            override fun onAuthFail(
                                identificationResultType: String?,
                                errMsg: String?
                            ) {
                                loadStatusCallback.callback(-1)
                                submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(if (errMsg.isNullOrEmpty()) context.getString(R.string.hitch_face_auth_fail) else errMsg))
                            }
                        })
                    }
                    else -> submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(result.getMsg() ?: ""))
                }
                if (result.getCode() != 10000) {
                    loadStatusCallback.callback(-1)
                }
            }
        }
    }

    /**
     * 关闭委托下单
     */
    fun closeOrderTrusteeship(dialog: OrderTrusteeshipDialog, loadStatusCallback: OrderTrusteeshipDialog.LoadingStatusCallback) {
        viewModelScope.launch {
            loadStatusCallback.callback(1)

            val result = HitchDriverRepo.closeOrderTrusteeship(
                driverJourneyGuid = this@OrderInfoVM.journeyGuid
            )

            if (result.isSuccess()) {
                onTrusteeshipStatusChanged(dialog, loadStatusCallback, false)
            } else {
                // On failure, the server message is toasted before loading is set to -1, and the
                // dialog stays open.
                submitSingleEvent(OrderInfoUISingleEvent.ToastEvent(result.getMsg() ?: ""))
                loadStatusCallback.callback(-1)
            }
        }
    }

    /**
     * 委托下单状态变化回调
     */
    private fun onTrusteeshipStatusChanged(
        dialog: OrderTrusteeshipDialog,
        loadStatusCallback: OrderTrusteeshipDialog.LoadingStatusCallback,
        openOrClose: Boolean
    ) {
        // Same success sequence as auto-take: loading 2, an immediate UI refresh, then dismissal
        // after one second.
        loadStatusCallback.callback(2)
        refreshOrderTrusteeshipDetail(openOrClose)
        viewModelScope.launch {
            delay(1000)
            dialog.dismiss()
        }
    }

    /**
     * 刷新委托下单详情
     */
    private fun refreshOrderTrusteeshipDetail(openOrClose: Boolean) {
        // 更新UI状态
        val orderStatus = resolveOrderStatus()
        // The first event uses the requested state so the view updates at once. The fetch below
        // then replaces it with the server's type, or with "closed" on failure.
        submitSingleEvent(OrderInfoUISingleEvent.ShowAutoOrderViewStateEvent(orderStatus, openOrClose))

        viewModelScope.launch {
            val result = HitchDriverRepo.getOrderTrusteeshipDetail(
                driverJourneyGuid = this@OrderInfoVM.journeyGuid,
                startInfo = HitchRouteAddr.toRouteAddress(driverInfo?.driverStartPos),
                endInfo = HitchRouteAddr.toRouteAddress(driverInfo?.driverEndPos)
            )

            if (result.isSuccess()) {
                trusteeshipConfig = result.getData()
                // The status is read again after the request returns, so it reflects the fields as
                // they are at that point.
                val status = resolveOrderStatus()
                // Type 1 means open. A null config or any other type counts as closed.
                var isOpen = trusteeshipConfig?.type == 1
                // 更新UI
                submitSingleEvent(OrderInfoUISingleEvent.ShowAutoOrderViewStateEvent(status, isOpen))
            } else {
                val status = resolveOrderStatus()
                submitSingleEvent(OrderInfoUISingleEvent.ShowAutoOrderViewStateEvent(status, false))
            }
        }
    }
}
