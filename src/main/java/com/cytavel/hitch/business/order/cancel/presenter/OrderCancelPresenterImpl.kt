/*
 * Runs the order-cancel screen for both sides, where type 1 is the passenger side and type 2 the
 * driver side. It fetches pre-cancel data and maps the server's timing, arrival and lateness
 * fields to a CancelBlameType. It turns that type into a dialog title, body and continue-wait text
 * and hands them to the View. On confirmation it cancels through the passenger or driver
 * repository, records the chosen reason, posts RefreshEvent(3) and finishes the View; for
 * passengers, cancelOrderWithDetail can instead repost the trip and open matching. Until
 * getPreCancelData succeeds, cancelReasonId is null and cancelReasons is empty, so later cancel
 * calls send those values.
 */
package com.cytavel.hitch.business.order.cancel.presenter

import android.content.Context
import android.widget.Toast
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.model.cancel.model.api.PreCancelRequest
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.api.HitchRePreOrderAfterReceiveOrderRequest
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.cancel.CancelReasonActivity
import com.cytavel.hitch.business.order.cancel.HitchSponsorBlameDialogManager
import com.cytavel.hitch.business.order.cancel.OrderCancelStackManager
import com.cytavel.hitch.business.order.cancel.config.CancelBlameType
import com.cytavel.hitch.business.sinan.HitchSiNanManager
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.event.RefreshEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.computeSignature
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Holds orderInfo and view as mutable fields so setOrderInfo and setView can swap them. The
 * context goes to AbstractMustLoginPresenter, and the dial, toast and page-start calls below read
 * the inherited context property.
 */
class OrderCancelPresenterImpl(
    private var orderInfo: CancelOrderInfo,
    context: Context,
    private var view: OrderCancelPresenter.View) : AbstractMustLoginPresenter(context, view), OrderCancelPresenter {

    /**
     * Reason texts from the last pre-cancel response. The list is cleared at the start of
     * getPreCancelData and replaced on success. It is then copied into orderInfo.cancelReasons
     * before the View finishes or CancelReasonActivity starts.
     */
    private var cancelReasons = ArrayList<String>()
    /**
     * Taken from makeSureCancelTips.notBlame on a successful pre-cancel and passed as the last
     * argument of every updateReason call. It stays null if no pre-cancel response has arrived
     * yet.
     */
    private var cancelReasonId: Int? = null

    // ========== 预取消业务类型解析与文案格式化 ==========

    /**
     * 根据预取消接口返回的取消时机、车主到达情况和迟到标识，解析出取消责任类型。
     *
     * @param isPassenger                     当前操作方是否为乘客
     * @param serverCancelTimeType            服务端返回的取消时机类型
     * @param orderPaid                       订单是否已支付
     * @param serverDriverValidArrive         服务端返回的车主有效到达结果
     * @param serverPaxLatecomerFlag          latecomer 是否为 1
     * @param isPaxLateOver3Default           latecomer 是否为 2
     * @param blameOwnerType                  当前未参与判定
     * @return 对应的 [CancelBlameType] 枚举值；若所有条件均不匹配则返回 BLAME_TYPE_0
     */
    private fun resolveBlameType(
        isPassenger: Boolean,
        serverCancelTimeType: Int,
        orderPaid: Boolean,
        serverDriverValidArrive: Int,
        serverPaxLatecomerFlag: Boolean,
        isPaxLateOver3Default: Boolean,
        blameOwnerType: Int
    ): CancelBlameType {
        // Branches first on the server time type (1 to 4), then on payment, driver arrival value
        // (0, 1 or 2) and lateness. Example: type 3, paid, arrival 0, latecomer 2, passenger gives
        // BLAME_TYPE_15; the same input with latecomer 1 gives BLAME_TYPE_13 because
        // isPaxLateOver3Default is false.
        return when (serverCancelTimeType) {
            1 -> when {
                isPassenger -> CancelBlameType.BLAME_TYPE_1
                else -> CancelBlameType.BLAME_TYPE_2
            }

            // For time type 2, an unpaid order ignores arrival entirely. A paid one with an
            // arrival value outside 0 to 2 falls through to BLAME_TYPE_0.
            2 -> when {
                !orderPaid -> when {
                    isPassenger -> CancelBlameType.BLAME_TYPE_3
                    else -> CancelBlameType.BLAME_TYPE_4
                }
                else -> when {
                    serverDriverValidArrive == 0 && isPassenger -> CancelBlameType.BLAME_TYPE_5
                    serverDriverValidArrive == 0 && !isPassenger -> CancelBlameType.BLAME_TYPE_6
                    serverDriverValidArrive == 1 && isPassenger -> CancelBlameType.BLAME_TYPE_7
                    serverDriverValidArrive == 1 && !isPassenger -> CancelBlameType.BLAME_TYPE_8
                    serverDriverValidArrive == 2 && isPassenger -> CancelBlameType.BLAME_TYPE_9
                    serverDriverValidArrive == 2 && !isPassenger -> CancelBlameType.BLAME_TYPE_10
                    else -> CancelBlameType.BLAME_TYPE_0
                }
            }

            // Branch order matters here: the unpaid check is tested first, so an unpaid order maps
            // to 11 or 12 whatever the arrival or lateness values are.
            3 -> when {
                !orderPaid -> when {
                    isPassenger -> CancelBlameType.BLAME_TYPE_11
                    else -> CancelBlameType.BLAME_TYPE_12
                }
                // With arrival 0, latecomer 2 picks 15 or 16 by side, and any other latecomer
                // value picks 13 or 14.
                serverDriverValidArrive == 0 && !isPaxLateOver3Default && isPassenger ->
                    CancelBlameType.BLAME_TYPE_13
                serverDriverValidArrive == 0 && !isPaxLateOver3Default && !isPassenger ->
                    CancelBlameType.BLAME_TYPE_14
                serverDriverValidArrive == 0 && isPaxLateOver3Default && isPassenger ->
                    CancelBlameType.BLAME_TYPE_15
                serverDriverValidArrive == 0 && isPaxLateOver3Default && !isPassenger ->
                    CancelBlameType.BLAME_TYPE_16
                // With arrival 1 the passenger side ignores lateness, while the driver side splits
                // on serverPaxLatecomerFlag into 18 or 19.
                serverDriverValidArrive == 1 && isPassenger ->
                    CancelBlameType.BLAME_TYPE_17
                serverDriverValidArrive == 1 && serverPaxLatecomerFlag && !isPassenger ->
                    CancelBlameType.BLAME_TYPE_18
                serverDriverValidArrive == 1 && !serverPaxLatecomerFlag && !isPassenger ->
                    CancelBlameType.BLAME_TYPE_19
                serverDriverValidArrive == 2 && isPassenger -> CancelBlameType.BLAME_TYPE_20
                serverDriverValidArrive == 2 && !isPassenger -> CancelBlameType.BLAME_TYPE_21
                else -> CancelBlameType.BLAME_TYPE_0
            }

            // Time types 1 and 4 depend only on the side, never on payment or arrival.
            4 -> when {
                isPassenger -> CancelBlameType.BLAME_TYPE_22
                else -> CancelBlameType.BLAME_TYPE_23
            }

            else -> CancelBlameType.BLAME_TYPE_0
        }
    }

    /**
     * 根据取消责任类型返回对应的"继续等待"按钮文案。
     *
     * @param cancelBlameType 预取消判定得出的责任类型
     * @return 按钮显示文本
     */
    private fun getContinueWaitText(cancelBlameType: CancelBlameType): String {
        // The listed types get the mini text. Every other type gets the standard text, namely
        // BLAME_TYPE_0, 6, 7, 12, 14, 16, 17, 22 and 23.
        return when (cancelBlameType) {
            CancelBlameType.BLAME_TYPE_1,
            CancelBlameType.BLAME_TYPE_2,
            CancelBlameType.BLAME_TYPE_3,
            CancelBlameType.BLAME_TYPE_4,
            CancelBlameType.BLAME_TYPE_5,
            CancelBlameType.BLAME_TYPE_8,
            CancelBlameType.BLAME_TYPE_9,
            CancelBlameType.BLAME_TYPE_10,
            CancelBlameType.BLAME_TYPE_11,
            CancelBlameType.BLAME_TYPE_13,
            CancelBlameType.BLAME_TYPE_15,
            CancelBlameType.BLAME_TYPE_18,
            CancelBlameType.BLAME_TYPE_19,
            CancelBlameType.BLAME_TYPE_20,
            CancelBlameType.BLAME_TYPE_21 -> getString(R.string.hitch_cancel_continue_wait_mini)

            else -> getString(R.string.hitch_cancel_continue_wait)
        }
    }

    /**
     * 将时间戳字符串格式化为 `yyyy-MM-dd HH:mm:ss` 格式。
     *
     * @param timestamp 时间戳字符串，为 null 时按 0 处理
     * @return 格式化后的时间字符串；解析失败则返回空字符串
     */
    private fun formatTimestamp(timestamp: String?): String {
        // A null timestamp becomes 0L and is still formatted, so null yields the formatted epoch
        // rather than an empty string. Only a value that toLong cannot parse, such as abc, lands
        // in the catch and returns an empty string.
        return try {
            val millis = timestamp?.toLong() ?: 0L
            HitchDateUtils.formatMillisWithPattern(millis, "yyyy-MM-dd HH:mm:ss")
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 根据取消责任类型，返回弹窗的标题和内容文案。
     *
     * @param cancelBlameType   取消责任类型
     * @param cancelTimes       已取消次数
     * @param maxCancelTimes    最大取消次数
     * @param formattedPenalty  已格式化的罚金金额字符串，无罚金时为空串
     * @return Pair(标题文案, 内容文案)
     */
    private fun buildTipMessages(
        cancelBlameType: CancelBlameType,
        cancelTimes: Int,
        maxCancelTimes: Int,
        formattedPenalty: String
    ): Pair<String, String> {
        // ========== 标题文案 ==========
        val title1 = getString(R.string.hitch_please_contact_driver_befor_cancel)
        // All twelve title strings are resolved on every call, even though each result uses just
        // one of them.
        val title1All = getString(R.string.hitch_please_contact_driver_full_befor_cancel)
        val title2 = getString(R.string.hitch_please_contact_passenger_befor_cancel)
        val title2All = getString(R.string.hitch_please_contact_passenger_full_befor_cancel)
        val title3 = getString(R.string.hitch_driver_iscoming_please_contact_him)
        val title4 = getString(R.string.hitch_passenger_is_wating_your_coming_please_contact_him)
        val title5 = getString(R.string.hitch_driver_has_arrived_to_wait_you)
        val titleMatrix = getString(R.string.hitch_please_contact_passenger_if_your_route_is_change)
        val title6Driver = getString(R.string.hitch_please_contact_driver_to_discuss_time)
        val title6Pax = getString(R.string.hitch_please_contact_passenger_to_discuss_time)
        val title7 = getString(R.string.hitch_please_wait_passenger_minites)
        val title8 = getString(R.string.hitch_please_contact_passenger_if_your_route_is_change_arrive)

        // 有已取消次数时带上次数，否则只带最大次数
        val countDesc =
            if (cancelTimes > 0) getString(R.string.hitch_you_have_canceled_many_times, cancelTimes, maxCancelTimes)
            else getString(R.string.hitch_you_have_canceled_many_times_empty_today, maxCancelTimes)

        // ========== 内容文案 ==========
        val contentPayBefore = getString(R.string.hitch_is_your_blame_to_cancel_you_will_pay, formattedPenalty)
        // The penalty string is substituted into these content texts as given, so when no fine
        // applies they are filled with an empty string.
        val contentPayLated = getString(R.string.hitch_you_are_late_will_pay, formattedPenalty)
        val contentMatrix = getString(R.string.hitch_cancel_will_affect_his_route_please_contact_him, formattedPenalty)
        // 车主视角的取消次数文案
        val contentPayBeforeDriver =
            if (cancelTimes > 0) getString(R.string.hitch_you_have_canceled_many_times_driver, cancelTimes, maxCancelTimes)
            else getString(R.string.hitch_you_have_canceled_many_times_empty_today_driver, maxCancelTimes)

        // countDesc is used only by passenger-side types and contentPayBeforeDriver only by
        // driver-side types. Example: BLAME_TYPE_1 with 2 of 3 cancellations gives title1 and the
        // count text filled with 2 and 3. With 0 cancellations it gives the empty-today variant
        // filled only with 3.
        return when (cancelBlameType) {
            CancelBlameType.BLAME_TYPE_1 -> Pair(title1, countDesc)

            // The unpaid driver cases from time types 2 and 3 share one pair.
            CancelBlameType.BLAME_TYPE_4,
            CancelBlameType.BLAME_TYPE_12 -> Pair(title4, contentPayBeforeDriver)

            CancelBlameType.BLAME_TYPE_2 -> Pair(title2, contentPayBeforeDriver)

            CancelBlameType.BLAME_TYPE_3,
            CancelBlameType.BLAME_TYPE_9,
            CancelBlameType.BLAME_TYPE_11,
            CancelBlameType.BLAME_TYPE_20 -> Pair(title3, countDesc)

            CancelBlameType.BLAME_TYPE_22 -> Pair(title1All, countDesc)
            CancelBlameType.BLAME_TYPE_23 -> Pair(title2All, contentPayBeforeDriver)

            CancelBlameType.BLAME_TYPE_13 -> Pair(title3, contentPayBefore)

            CancelBlameType.BLAME_TYPE_14 -> Pair(title4, contentPayBefore)

            CancelBlameType.BLAME_TYPE_15 -> Pair(title6Driver, countDesc)

            CancelBlameType.BLAME_TYPE_16 -> Pair(title4, contentPayLated)

            CancelBlameType.BLAME_TYPE_5 -> Pair(title3, contentPayBefore)

            CancelBlameType.BLAME_TYPE_6 -> Pair(title4, contentPayBefore)

            // The passenger cases with arrival 1 from time types 2 and 3 share one pair; driver
            // cases 8 and 10 below share another.
            CancelBlameType.BLAME_TYPE_7, CancelBlameType.BLAME_TYPE_17 -> Pair(title5, contentPayBefore)

            CancelBlameType.BLAME_TYPE_8, CancelBlameType.BLAME_TYPE_10 -> Pair(titleMatrix, contentPayBefore)

            CancelBlameType.BLAME_TYPE_18 -> Pair(title6Pax, contentPayBeforeDriver)

            // Only this driver case uses contentMatrix, which also carries the penalty string.
            CancelBlameType.BLAME_TYPE_19 -> Pair(title7, contentMatrix)

            CancelBlameType.BLAME_TYPE_21 -> Pair(title8, contentPayBefore)

            // 其余类型（含 BLAME_TYPE_0）不展示文案
            else -> Pair("", "")
        }
    }

    /**
     * 设置订单信息。
     *
     * @param orderInfo 取消订单所需的订单信息
     */
    fun setOrderInfo(orderInfo: CancelOrderInfo) {
        this.orderInfo = orderInfo
    }

    /**
     * 设置 View 回调。
     *
     * @param view Presenter.View 实现
     */
    fun setView(view: OrderCancelPresenter.View) {
        this.view = view
    }

    /**
     * 获取当前订单信息。
     *
     * @return CancelOrderInfo
     */
    fun getOrderInfo(): CancelOrderInfo {
        // getOrderInfo() and getView() read the fields at call time. Coroutines that use them
        // after a suspension therefore see any object set meanwhile through the setters.
        return orderInfo
    }

    /**
     * 获取 View 回调。
     *
     * @return Presenter.View
     */
    fun getView(): OrderCancelPresenter.View {
        return view
    }

    /**
     * 加载乘客订单详情。
     */
    fun loadPassengerOrderDetail() {
        // Runs only when no detail is cached and a passenger journey guid exists, so calls after a
        // success do nothing. On failure the detail stays null and driverId is left unchanged.
        if (getOrderInfo().passengerOrderDetail == null &&
            getOrderInfo().passengerJourneyGuid.isNotNullOrEmpty()) {
            coroutine.launch {
                val detailResult = HitchPassengerRepo.getPassengerOrderDetail(
                    getOrderInfo().passengerJourneyGuid.orEmpty())
                if (detailResult.isSuccess) {
                    getOrderInfo().passengerOrderDetail = detailResult.data
                    // A missing driver id is stored as an empty string rather than null.
                    getOrderInfo().driverId = detailResult.data?.driverInfo?.driverId ?: ""
                }
            }
        }
    }

    /**
     * 取消行程的司南埋点。
     */
    private fun trackSiNanCancel() {
        var spm = ""
        // Only types 1 and 2 with status 20 or 30 produce an event name. Any other combination
        // leaves spm empty, so nothing is posted.
        if (getOrderInfo().type == 2) {
            when (getOrderInfo().status) {
                20 -> spm = "hitch_driv_journey_cancel_20"
                30 -> spm = "hitch_driv_journey_cancel_30"
            }
        } else if (getOrderInfo().type == 1) {
            when (getOrderInfo().status) {
                20 -> spm = "hitch_pax_journey_cancel_20"
                30 -> spm = "hitch_pax_journey_cancel_30"
            }
        }
        if (spm.isNotEmpty()) {
            HitchSiNanManager.postSiNanData(spm)
        }
    }

    /**
     * 获取虚拟手机号并拨打。
     */
    private fun fetchVirtualMobile() {
        // Loading is hidden as soon as the request returns, before the result is checked. A failed
        // request shows nothing further, and a successful but empty number shows a short toast
        // instead of dialing.
        view.showLoading()
        coroutine.launch {
            val phoneResult = HitchCommonRepo.getVirtualMobile(
                if (orderInfo.passengerJourneyGuid != null) orderInfo.passengerJourneyGuid!! else "",
                if (orderInfo.type == 1) 1 else 2
            )
            getView().hideLoading()
            if (phoneResult.isSuccess) {
                if (phoneResult.data!!.isNotEmpty()) {
                    VehicleSystemActivityDelegate.dialPhone(context, phoneResult.data!!)
                } else {
                    val message = getString(R.string.hitch_virtual_phone_error)
                    val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }
    }

    override fun getPreCancelData() {
        // Clearing here means a failed or empty response leaves no reasons from an earlier call.
        view.showLoading()
        cancelReasons.clear()

        coroutine.launch {
            val preCancelReq = PreCancelRequest().apply {
                orderGuid = orderInfo.passengerJourneyGuid ?: ""
                userType = orderInfo.type
            }

            // The presenter is passed to the repository as its callback. hideLoading runs after
            // the call whatever the outcome.
            val preCancelResult = HitchCommonRepo.getPreCancel(preCancelReq, this@OrderCancelPresenterImpl)
            getView().hideLoading()
            if (preCancelResult.isSuccess) {
                // A success without data ends the coroutine here, leaving cancelReasonId as before
                // and cancelReasons already cleared.
                val preCancelEntity = preCancelResult.data ?: return@launch

                // Assigned before the blame logic, so a response without tips resets the id to
                // null.
                cancelReasonId = preCancelEntity.makeSureCancelTips?.notBlame

                // ========== 准备取消责任判定所需的参数 ==========
                val role = orderInfo.type
                val isPassenger = role == 1
                // latecomer values 1 and 2 become two separate flags; any other value leaves both
                // false.
                val isPaxLatecomer = preCancelEntity.latecomer == 1
                val isPaxLateOver3 = preCancelEntity.latecomer == 2

                // 解析取消责任类型
                val blameType = resolveBlameType(
                    isPassenger = isPassenger,
                    serverCancelTimeType = preCancelEntity.timeType,
                    orderPaid = orderInfo.isPaid,
                    serverDriverValidArrive = preCancelEntity.driverValidArrive,
                    serverPaxLatecomerFlag = isPaxLatecomer,
                    isPaxLateOver3Default = isPaxLateOver3,
                    blameOwnerType = preCancelEntity.blameOwnerType
                )

                // ========== 构建弹窗文案需要的参数 ==========
                val fine = preCancelEntity.blameAmount?.toInt() ?: 0
                // A fine of 0 or less gives an empty penalty string. A positive fine is formatted
                // with formatMoney and suffixed with the currency unit string.
                val fineStr = if (fine > 0)
                    fine.formatMoney() + getString(R.string.hitch_RMB_unit)
                else ""

                // 构建弹窗标题和内容，并根据类型选择继续等待按钮文案
                val contentPair = buildTipMessages(
                    cancelBlameType = blameType,
                    cancelTimes = orderInfo.numberOfCancellations,
                    maxCancelTimes = orderInfo.maximumCancellations,
                    formattedPenalty = fineStr
                )
                // Both texts are computed even when the server tips end up shown, because the
                // branch below decides which dialog is used.
                val continueWaitText = getContinueWaitText(blameType)
                // ========== 展示预取消信息 ==========
                cancelReasons = preCancelEntity.cancelReasonList ?: ArrayList()

                val tips = preCancelEntity.makeSureCancelTips
                // Server tips with a non-empty title are shown together with the risk popup. A
                // missing tips object or an empty title falls back to the locally built dialog
                // with contentPair and continueWaitText.
                if (tips != null) {
                    if (tips.title.isNotEmpty()) {
                        getView().showCancelTips(tips)
                        getView().showRiskPopup(tips.riskPopupText)
                    } else {
                        getView().showCancelDialog(contentPair.first, contentPair.second, continueWaitText)
                    }
                } else {
                    getView().showCancelDialog(contentPair.first, contentPair.second, continueWaitText)
                }
            }
        }
    }

    override fun cancelOrderWithDetail(passengerOrderDetail: PassengerOrderDetail,
                                       reasonId:Int?,
                                       reasonContent: String?) {
        coroutine.launch {
            // Copies the old order's addresses, price and times into a new request so the trip is
            // reposted. Missing address parts become empty strings, while price fields may stay
            // null.
            val startAddr: HitchRouteAddr? = passengerOrderDetail.startPosition
            val endAddr: HitchRouteAddr? = passengerOrderDetail.endPosition
            val request = HitchRePreOrderAfterReceiveOrderRequest().apply {
                startLon = startAddr?.lon ?: ""
                startLat = startAddr?.lat ?: ""
                startLongAddr = startAddr?.longAddr ?: ""
                startShortAddr = startAddr?.shortAddr ?: ""
                startCityCode = startAddr?.cityCode ?: ""
                startAdCode = startAddr?.adCode ?: ""
                endLon = endAddr?.lon ?: ""
                endLat = endAddr?.lat ?: ""
                endLongAddr = endAddr?.longAddr ?: ""
                endShortAddr = endAddr?.shortAddr ?: ""
                endCityCode = endAddr?.cityCode ?: ""
                endAdCode = endAddr?.adCode ?: ""
                passengerPrice = passengerOrderDetail.priceInfo?.passengerProPayPrice
                poolStatus = passengerOrderDetail.poolStatus
                passengerCount = passengerOrderDetail.passengerCount
                commentContent = passengerOrderDetail.commentContent
                // Each time field goes through formatTimestamp, so a null time becomes the
                // formatted epoch and a non-numeric one an empty string.
                planStartTime = formatTimestamp(passengerOrderDetail.planStartTime)
                thanksFee = passengerOrderDetail.priceInfo?.thanksFee
                agreeProtocol = 1
                oldPaxJourneyGuid = passengerOrderDetail.orderGuid
                startPlanStartTime = formatTimestamp(passengerOrderDetail.startPlanStartTime)
                endPlanStartTime = formatTimestamp(passengerOrderDetail.endPlanStartTime)
                // Inside apply these names are the request's own fields. The signature must
                // therefore come after the short addresses are set above; computing it earlier
                // would sign their prior values.
                addrSign = computeSignature(startShortAddr, endShortAddr)
                comfortType = passengerOrderDetail.priceInfo?.comfortType ?: 0
                actionType = 1
                journeyType = 1
            }

            val result = HitchPassengerRepo.rePreOrderAfterReceiveOrder(request)
            // On failure or missing data nothing else happens: no reason is recorded and the
            // screens stay open.
            if (!result.isSuccess || result.data == null) return@launch

            // The reason is recorded against the old passenger journey guid from orderInfo, not
            // against the new order.
            HitchCommonRepo.updateReason(
                reasonContent ?: "",
                orderInfo.passengerJourneyGuid ?: "",
                orderInfo.type,
                reasonId,
                true,
                cancelReasonId
            )
            // Without a new order guid the coroutine ends after the reason update, so the match
            // page does not open and the stack is not finished.
            val orderGuid = result.data?.orderGuid ?: return@launch
            val context = context
            if (context != null) {
                // The auto-match flag is set before the match page opens. Both steps and the toast
                // are skipped when context is null, but finishAll still runs.
                HitchSp.getInstance().setRePreOrderAutoMatch(true)
                HitchMatchPaxManager.openPassengerMatch(context, orderGuid)
                HMUIToast.toast(context, "系统已经为您重新匹配车主")

            }
            OrderCancelStackManager.finishAll()
        }
    }

    override fun onCancelReasonChosen(reasonId:Int?, reasonContent: String?) {
        view.showLoading()

        // Type 1 cancels the passenger order and type 2 the driver order; any other type launches
        // nothing. A missing status is sent as -1.
        if (orderInfo.type == 1) {
            coroutine.launch {
                val passCancelResult = HitchPassengerRepo.cancelPassengerOrder(
                    orderInfo.passengerJourneyGuid ?: "",
                    orderInfo.status ?: -1,
                    callback = this@OrderCancelPresenterImpl
                )
                // The exposure event is logged before the success check, so failed cancels are
                // also recorded with their code and message.
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_PASSENGER_CANCEL,
                    "code" to passCancelResult.code.toString(),
                    "errorMessage" to (passCancelResult.msg ?: "")
                )
                if (!passCancelResult.isSuccess) {
                    return@launch
                }
                // The reason is sent only after a successful cancel, together with cancelReasonId
                // from the last pre-cancel.
                HitchCommonRepo.updateReason(reasonContent ?: "", orderInfo.passengerJourneyGuid ?: "",
                    orderInfo.type, reasonId, true, cancelReasonId)
                getView().hideLoading()
                trackSiNanCancel()
                EventBus.getDefault().post(RefreshEvent(3))
                // Copies the current reason list onto the shared orderInfo before the View
                // finishes.
                getOrderInfo().cancelReasons = cancelReasons
                getView().finish()

            }
        } else if (orderInfo.type == 2) {
            coroutine.launch {
                // The driver cancel sends both the driver and passenger journey guids and, unlike
                // the passenger branch, logs no exposure event.
                val driverCancelResult = HitchDriverRepo.driverCancelOrder(
                    orderInfo.driverJourneyGuid ?: "",
                    orderInfo.passengerJourneyGuid ?: "",
                    status = orderInfo.status ?: -1,
                    callback = this@OrderCancelPresenterImpl)
                if (!driverCancelResult.isSuccess) {
                    return@launch
                }
                HitchCommonRepo.updateReason(reasonContent ?: "", orderInfo.passengerJourneyGuid ?: "",
                    orderInfo.type, reasonId, true, cancelReasonId)
                trackSiNanCancel()
                getView().hideLoading()
                EventBus.getDefault().post(RefreshEvent(3))
                getOrderInfo().cancelReasons = cancelReasons
                getView().finish()
            }
        }
    }

    override fun getCancelReasonList() {
        // Only closes the View; no list is fetched here.
        view.finish()
    }

    override fun openCancelRulePage() {
        val url: String
        // The rule page URL depends on the side; for any other type no page opens.
        if (orderInfo.type == 2) {
            url = HitchH5Helper.getDriverCancelRuleUrl(context)
        } else if (orderInfo.type == 1) {
            url = HitchH5Helper.getPaxCancelRuleUrl(context)
        } else {
            return
        }
        HitchWebStarter.startUrl(context, url)
    }

    /**
     * 直接取消订单，成功后进入取消原因页。
     */
    override fun loadCancelTips() {
        // Unlike onCancelReasonChosen, this cancels without sending a reason. It then opens
        // CancelReasonActivity with orderInfo, which carries the cancelReasons copied just before.
        view.showLoading()

        if (orderInfo.type == 1) {
            coroutine.launch {
                val passCancelResult = HitchPassengerRepo.cancelPassengerOrder(
                    orderInfo.passengerJourneyGuid ?: "",
                    orderInfo.status ?: -1,
                    callback = this@OrderCancelPresenterImpl
                )
                if (passCancelResult.isSuccess) {
                    getView().hideLoading()
                    trackSiNanCancel()
                    EventBus.getDefault().post(RefreshEvent(3))
                    getOrderInfo().cancelReasons = cancelReasons
                    CancelReasonActivity.start(context, getOrderInfo())
                    getView().finish()
                }
                // Logged after the success branch, so it fires on both outcomes.
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_PASSENGER_CANCEL,
                    "code" to passCancelResult.code.toString(),
                    "errorMessage" to (passCancelResult.msg ?: "")
                )
            }
        } else if (orderInfo.type == 2) {
            coroutine.launch {
                val driverCancelResult = HitchDriverRepo.driverCancelOrder(
                    orderInfo.driverJourneyGuid ?: "",
                    orderInfo.passengerJourneyGuid ?: "",
                    status = orderInfo.status ?: -1,
                    callback = this@OrderCancelPresenterImpl)
                if (driverCancelResult.isSuccess) {
                    trackSiNanCancel()
                    EventBus.getDefault().post(RefreshEvent(3))
                    getOrderInfo().cancelReasons = cancelReasons
                    CancelReasonActivity.start(context, getOrderInfo())
                    getView().finish()
                }
            }
        }
    }

    override fun confirmCancelAction() {
        // An empty stored phone number triggers the virtual-number request, which dials on
        // success. Otherwise the stored number is dialed directly.
        if (orderInfo.phoneNum.isEmpty()) {
            fetchVirtualMobile()
        } else {
            VehicleSystemActivityDelegate.dialPhone(context, orderInfo.phoneNum)
        }
    }

    /**
     * 发起责任申诉取消，处理结果回传View
     */
    override fun onRiskPopupConfirm() {
        view.showLoading()
        coroutine.launch {
            // On success the View gets a pending state, then a result with status 1, the wait text
            // and the server's title and content. On failure it gets result.msg.
            val result = HitchCommonRepo.sponsorBlameCancel(
                orderInfo.passengerJourneyGuid ?: "",
                orderInfo.type
            )

            if (result.isSuccess) {
                getView().hideLoading()
                getView().showCancelPending()
                getView().showCancelResult(
                    1,
                    getString(R.string.hitch_blame_dialog_sponsor_status_wait),
                    result.data!!.title,
                    result.data!!.content
                )
            } else {
                // 失败：展示错误信息
                getView().hideLoading()
                getView().showError(result.msg)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after super.onResume every time the screen resumes, so the sponsor blame dialog
        // check repeats on each return.
        HitchSponsorBlameDialogManager.checkShowSponsorBlameDialog(context)
    }

}
