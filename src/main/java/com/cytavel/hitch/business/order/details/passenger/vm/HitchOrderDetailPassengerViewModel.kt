/*
 * Backs the passenger's order detail page. Each detail result lands in
 * passengerOrderDetailResource, and flows started in the init blocks copy every changed successful
 * result into passengerOrderDetail. Status, title, banners, insurance fields and the driver-side
 * detail are derived from that value. init(...) must run before anything else, since it stores the
 * order guid that every request reads and starts the first fetch, the debounce-driven poll and the
 * socket listeners that force refreshes. Payment steps are cold flows: prePayment creates a
 * pre-payment order and checkFreePay polls the free-pay status, and both fail with
 * BusinessException.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.cytavel.viewkit.atom.dynamicview.CommonLayoutState
import androidx.lifecycle.Transformations
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.model.details.model.api.FreePayStatusQueryRequest
import com.cytavel.hitch.business.model.details.model.api.PaxPreConfirmGetOnCarRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerHighwayFeeDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PaxPreConfirmGetOnCarBean
import com.cytavel.hitch.business.model.model.api.HitchCommonRulesRequest
import com.cytavel.hitch.business.model.model.entity.HitchCommonRule
import com.cytavel.hitch.business.model.pay.model.api.HitchPrePaymentOrderRequest
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverPaxSecurityRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.model.model.HitchTipsInfo
import com.cytavel.hitch.business.order.details.passenger.ui.action.HitchOrderDetailPassengerCTIUIAction
import com.cytavel.hitch.business.order.details.passenger.ui.event.HitchOrderDetailPassengerCTIUIEvent
import com.cytavel.hitch.business.order.details.passenger.ui.state.HitchOrderDetailPassengerCTIUIState
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.hitch.receiver.HitchTcp
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch

class HitchOrderDetailPassengerViewModel(app: Application) :
    MVIAndroidViewModel<HitchOrderDetailPassengerCTIUIState, HitchOrderDetailPassengerCTIUIAction, HitchOrderDetailPassengerCTIUIEvent>(app) {
    companion object {
        private const val TAG = "feat_passenger_order_uiue"

        //高频
        private const val ORDER_POLL_PERIOD_FAST = 18 * 1000L

        //低频
        private const val ORDER_POLL_PERIOD_SLOW = 30 * 1000L
    }

    /**
     * Error thrown from the payment flows: code is the server's response code, or
     * CODE_FREE_PAY_ERROR when the free-pay status check gives up, and in that case data carries
     * the last query result so the caller can inspect it.
     */
    class BusinessException(
        val code: Int,
        val msg: String,
        val data: Any? = null
    ) : Exception() {
        companion object {
            const val CODE_FREE_PAY_ERROR = 1
        }
    }

    /**
     * Held so the debounce-driven poll started in init(...) can be cancelled through this job.
     */
    internal var timerJob: Job? = null //订单轮询定时器
    internal var pollDuration: Long =
        ORDER_POLL_PERIOD_FAST //订单轮询间隔

    /**
     * 乘客侧订单详情
     */
    val passengerOrderDetailResource = MutableLiveData<Resource<PassengerOrderDetail>>()

    /**
     * 合乘乘客段高速费
     */
    val passengerHighwayFeeDetail = MediatorLiveData<PassengerHighwayFeeDetail>()

    /**
     * 乘客侧订单详情
     */
    val passengerOrderDetail = MediatorLiveData<PassengerOrderDetail>()

    /**
     * 换司机横幅，随订单详情更新
     */
    val changeDriverLD: LiveData<PassengerOrderDetail.ChangeDriverInfo?> =
        Transformations.map(passengerOrderDetail) { it?.changeDriverInfo }

    /**
     * 修改行程横幅，随订单详情更新
     */
    val modifyJourneyBanner: LiveData<PassengerOrderDetail.ModifyJourneyBanner?> =
        Transformations.map(passengerOrderDetail) { it?.modifyJourneyBanner }

    /**
     * 是否在同步司机实时位置（接驾到行程中且需要同步），随订单详情更新
     */
    val syncDriverPositionState: LiveData<Boolean> =
        Transformations.map(passengerOrderDetail) { it?.let { d -> d.needSyncDriverPosition && d.status in 30..50 } == true }

    /**
     * 接驾时间
     */
    val sctxTime = MediatorLiveData<Long?>()

    /**
     * 乘客侧订单详情时间戳 用来防抖
     */
    internal val passengerOrderDetailTimeStamp =
        Transformations.map(passengerOrderDetailResource) { TimeStampMapper().apply(it) }

    /**
     * 订单状态
     */
    val passengerOrderStatus = MediatorLiveData<Int?>()

    /**
     * 详情状态文案
     */
    val passengerDetailTitle = MediatorLiveData<PassengerOrderDetail.DetailTitle>()

    /**
     * 乘客侧订单请求id
     */
    var passengerOrderGuid = ""

    /**
     * 司机侧订单详情
     */
    val driverOrderDetail = MediatorLiveData<DriverOrderDetail?>()

    var afterFrom: Int = 0

    //保存当前的订单状态
    var passengerTempOrderStatus: Int? = null

    var adBannerFlag: Boolean = false

    val layoutChanged = MutableLiveData(false)

    val passengerOrderChanged = MutableLiveData<PassengerOrderDetail?>()

    val publicReviewLayoutCompleted = MutableLiveData(false)

    val multitaskingLayoutCompleted = MutableLiveData<Boolean?>()

    val inWhichArea = MutableLiveData(2)

    /** Height of the map left visible above the cards, set as the card container snaps. */
    val visibleMapHeight = MutableLiveData<Int>()

    /** Set when a value-added card changes size; the card container resets it after relayout. */
    val valueAddedLayoutChanged = MutableLiveData<Boolean?>()

    /** The tips the page was opened with. */
    var tipsInfo: HitchTipsInfo? = null

    /**
     * Backing holders are lazy, so they are created on first access.
     */
    private val _commonRulesData: MutableLiveData<HitchCommonRule?> by lazy { MutableLiveData() }
    /**
     * distinctUntilChanged keeps an equal rule or banner answer, arriving again after a status
     * change, from notifying observers twice.
     */
    val commonRulesData: LiveData<HitchCommonRule?> by lazy { Transformations.distinctUntilChanged(_commonRulesData) }
    private val _magicBannerInfos: MutableLiveData<MagicBannerInfo?> by lazy { MutableLiveData() }
    val magicBannerInfos: LiveData<MagicBannerInfo?> by lazy { Transformations.distinctUntilChanged(_magicBannerInfos) }

    val mapCalculateComplete = MutableLiveData<Boolean>()

    init {
        passengerOrderDetailResource.asFlow()
            .filter { it?.data?.orderGuid != null }
            .onEach {
            }.launchIn(viewModelScope)
        //获取保险信息
        passengerOrderDetailResource.asFlow().filter { it.data != null }
            .onEach {
                // Before init(...) stores the guid there is no order to ask about, so results are
                // ignored.
                if (passengerOrderGuid.isEmpty()) return@onEach
                val insureResult =
                    HitchDriverPaxSecurityRepo.getInsuranceLink(passengerOrderGuid, 1)
                if (insureResult.isSuccess) {
                    insureResult.data?.let {
                        // The insurance fields are written into the detail object currently held,
                        // not into the resource item that triggered this step.
                        passengerOrderDetail.value?.insuranceUrl = it.url
                        passengerOrderDetail.value?.insuranceLabel = it.label
                        passengerOrderDetail.value?.insureStatus = it.status
                    }
                }
            }.launchIn(viewModelScope)
        // Mirrors the status of each detail; a null detail makes the status null.
        passengerOrderStatus.addSource(passengerOrderDetail) {
            passengerOrderStatus.value = it?.status
        }
        // A MediatorLiveData only listens to its sources while it is active, so collecting it here
        // keeps the status updating even when no view observes it.
        passengerOrderStatus.asFlow().launchIn(viewModelScope)

        //订单状态变化时 同步乘客提示数据
        Transformations.distinctUntilChanged(passengerOrderStatus).asFlow()
            .onEach { if (it != null) syncPaxPrompt(it) }.launchIn(viewModelScope)

        //订单轮询 同步订单详情
        passengerOrderDetailResource
            .asFlow()
            .filter { it is Resource.Success && it.data != null }
            .map { it.data!! }
            .distinctUntilChanged()
            .onEach {
                // The old detail is read before it is replaced, so passengerOrderChanged fires
                // only on a real status change. The first detail, with nothing before it, never
                // sets it. Results that are not Success, have no data or are equal to the previous
                // one were already dropped upstream.
                val order = passengerOrderDetail.value
                if (order != null && order.status != it.status) {
                    passengerOrderChanged.value = it
                }
                passengerOrderDetail.value = it
            }.launchIn(viewModelScope)
        // Kept active for the same reason as the status mediator, so its map-derived banners and
        // flags stay current.
        passengerOrderDetail.asFlow().launchIn(viewModelScope)
        //标题状态文字
        passengerDetailTitle.addSource(passengerOrderDetail) {
            passengerDetailTitle.value = it?.detailTitle
        }
        // Keeps the title mediator active so its source keeps feeding it.
        passengerDetailTitle.asFlow().launchIn(viewModelScope)
        //司机详情请求
        driverOrderDetail.addSource(passengerOrderDetail) {
            // Each new detail fetches the driver-side order again; the passenger guid is passed
            // first, matching requestDriverOrderDetail's parameter order.
            requestDriverOrderDetail(it?.orderGuid ?: "", it?.driverInfo?.driverGuid ?: "")
        }
    }

    /**
     * 司机订单中的乘客及同行信息
     */
    private val allPassengers =
        Transformations.map(driverOrderDetail) {
            (it?.paxJourneys ?: listOf()) to it?.peerDetailInfo
        }

    /**
     * 同行人集合
     */
    val peerPassengers =
        Transformations.map(allPassengers) {
            // Removes the journey whose guid equals this page's order, so only fellow passengers
            // are left; with three journeys including our own, two remain.
            it?.first?.filter { passenger ->
                passenger.passengerJourneyGuid != passengerOrderGuid
            } to it?.second
        }

    /**
     * Must stay below allPassengers and peerPassengers, because properties and init blocks run in
     * declaration order and those values would not exist yet if this block ran earlier.
     */
    init {
        // Collecting peerPassengers keeps the whole map chain active down to driverOrderDetail,
        // whose source on passengerOrderDetail is what triggers the driver detail request.
        peerPassengers.asFlow().launchIn(viewModelScope)
        //订单状态变化 获取通用规则
        passengerOrderStatus.asFlow().conflate()
            .onEach { getCommonRules(it) }.launchIn(viewModelScope)
    }

    /**
     * Called only when the status actually changes. Status 20 asks for prompt type 2, and any
     * other status asks for type 3.
     */
    private fun syncPaxPrompt(status: Int) {
        viewModelScope.launch {
            val type = if (status == 20) 2 else 3
            val response = HitchPassengerRepo.syncPaxPrompt(passengerOrderGuid, type)
            if (response.isSuccess) {
                // A failed sync leaves the previous banner in place.
                _magicBannerInfos.value = response.data
            }
        }
    }

    //待出发(-1)与已完成(60)状态下分别对应规则场景2和3
    private fun getCommonRules(orderStatus: Int?) {
        // Status -1 maps to scene 2 and 60 to scene 3. Any other status, including null, returns
        // before a request is made, so the last rules stay shown.
        val scene = when (orderStatus) {
            -1 -> 2
            60 -> 3
            else -> return
        }
        viewModelScope.launch {
            val request = HitchCommonRulesRequest().apply {
                questionScene = scene
                // Role 1 is sent for the passenger side, the same value the insurance lookup uses.
                roleType = 1
                paxJourneyGuid = passengerOrderDetailValue?.orderGuid ?: ""
            }
            val response = HitchCommonRepo.getCommonRules(request, null)
            // A failure or an empty answer clears the rules, so stale ones are not shown.
            _commonRulesData.value =
                if (response.isSuccess && response.data != null) response.data else null
        }
    }

    /**
     * Emits loading, then one success or error carrying the server code and message.
     */
    fun getOnCar(orderGuid: String, lon: String, lat: String): Flow<Resource<Unit>> =
        flow {
            emit(Resource.loading())
            // The repo takes latitude before longitude, the reverse of this method's parameter
            // order.
            val response = HitchPassengerRepo.confirmPassengerGetOnCar(orderGuid, lat, lon)
            emit(if (response.isSuccess) Resource.success() else Resource.error(null, response.code, response.msg))
        }

    fun arriveDestination(orderGuid: String): Flow<Resource<Unit>> = flow {
        this.arriveDestination(orderGuid)
    }

    private fun requestDriverOrderDetail(passengerGuid: String, driverGuid: String) {
        // Without a driver, for example before one is matched, nothing is requested and the last
        // driver detail stays.
        if (driverGuid.isEmpty()) return
        viewModelScope.launch {
            val response =
                HitchDriverRepo.driverOrderDetail(driverGuid, passengerGuid)
            if (response.isSuccess && response.data != null) {
                driverOrderDetail.value = response.data
            } else {
                // A failed request clears the driver detail, which also empties the peer passenger
                // list derived from it.
                driverOrderDetail.value = null
            }
        }
    }

    override fun createInitialUiState() = HitchOrderDetailPassengerCTIUIState

    override fun handleAction(action: HitchOrderDetailPassengerCTIUIAction) {
        when (action) {
            // Back in front, the detail is fetched at once instead of waiting for the next poll.
            is HitchOrderDetailPassengerCTIUIAction.ActivityForeground -> if (action.foreground) refreshOrderDetail()
            // A payment that went through changes the order, so it is fetched again.
            is HitchOrderDetailPassengerCTIUIAction.OnPaySuccess,
            HitchOrderDetailPassengerCTIUIAction.OvertimeWaitingOnPaySuccess -> refreshOrderDetail()
            else -> Unit
        }
    }

    /**
     * With checkPhone the page is also asked to check the passenger's phone status for this order.
     */
    fun init(passengerGuid: String, passengerOrderStatus: Int, afterFrom: Int, checkPhone: Boolean = false) {
        // Sent before the guid is stored; the event carries the guid itself.
        if (checkPhone) submitSingleEvent(HitchOrderDetailPassengerCTIUIEvent.CheckPhoneStatus(passengerGuid))
        passengerOrderGuid = passengerGuid
        this.afterFrom = afterFrom
        openedOrderStatus = passengerOrderStatus
        // The first fetch is not a poll but still asks to start polling.
        requestOrderDetail(passengerGuid, isPolling = false, startPoll = true)
        // Polling is built from a debounce. Each new detail result changes the timestamp, and a
        // poll fires only after 18 s (30 s off the in-trip page) pass with no new result. That
        // poll's result then re-arms the timer, so the detail is refreshed that long after the
        // last response.
        timerJob = passengerOrderDetailTimeStamp
            .asFlow()
            //防抖 在特定时间内没有新数据才触发 实现订单轮询
            .debounce(if (performancePage) ORDER_POLL_PERIOD_FAST else ORDER_POLL_PERIOD_SLOW)
            .onEach { requestOrderDetail(passengerGuid, isPolling = true, startPoll = true) }
            .launchIn(viewModelScope)
        // Each socket push for this order fetches the detail at once. Its result also moves the
        // timestamp and so pushes the next poll back by a full period.
        HitchTcp.passengerOrderDetail()
            .onEach {
                Logger.log(TAG, "收到乘客订单tcp$it")
                refreshOrderDetail()
            }.launchIn(viewModelScope)
        HitchTcp.instance.observePassengerLaunchHighwayFee()
            .onEach {
                Logger.log(TAG, "收到乘客订单tcp$it")
                refreshOrderDetail()
            }
            .launchIn(viewModelScope)
        HitchTcp.instance.observePassengerUpdateHighwayFee()
            .onEach {
                Logger.log(TAG, "收到乘客订单tcp$it")
                refreshOrderDetail()
            }
            .launchIn(viewModelScope)
        HitchTcp.instance.observePassengerCancelHighwayFee()
            .onEach {
                Logger.log(TAG, "收到乘客订单tcp$it")
                refreshOrderDetail()
            }
            .launchIn(viewModelScope)
        // Asks the location report manager for the recorded journey; nothing here consumes its
        // result.
        HitchLocationReportManager.instance.getRecordJourney()
    }

    internal fun requestOrderDetail(
        orderGuid: String,
        isPolling: Boolean = false,
        startPoll: Boolean = false,
    ) {
        viewModelScope.launch {
            // A polling request always passes startPoll as true, so refreshOrderDetail also keeps
            // the poll going.
            requestOrderDetailBlock(isPolling, orderGuid, if (isPolling) true else startPoll)
        }
    }

    /**
     * Reports how a payment of this order ended; modelJson is the pay model the cashier was opened
     * with.
     */
    fun trackExposePrepayOrder(modelJson: String?, isSuccess: Boolean, failMsg: String?, isFreePay: Boolean) {
        // Missing texts are sent as empty strings and the flags as "1" or "0".
        HitchUbt.trackExposeHash(
            HitchExposeUbtLogValues.EXPOSE_HITCH_PREPAY_ORDER_RESULT,
            hashMapOf(
                "pax_journey_guid" to passengerOrderGuid,
                "is_success" to if (isSuccess) "1" else "0",
                "fail_msg" to failMsg.orEmpty(),
                "is_free_pay" to if (isFreePay) "1" else "0",
                "pay_model" to modelJson.orEmpty()
            )
        )
    }

    /**
     * Uses the guid stored by init(...), so before that call it requests an empty guid.
     */
    fun refreshOrderDetail() {
        requestOrderDetail(passengerOrderGuid, isPolling = true)
    }

    private val _aiRecommendBannerLD = MutableLiveData<CommonLayoutState?>()

    /** The AI recommendation banner as a DSL view; null hides it. */
    val aiRecommendBannerLD: LiveData<CommonLayoutState?> = _aiRecommendBannerLD

    /** Loads the banner for this order; a failed request or an answer without a page hides it. */
    fun aiRecommend() {
        viewModelScope.launch {
            val response = HitchPassengerRepo.aiRecommend(passengerOrderGuid)
            val dslUrl = response.data?.dslUrl
            _aiRecommendBannerLD.value = if (response.isSuccess && !dslUrl.isNullOrEmpty()) {
                // When the server sends no dslData an empty map is passed, so the layout still
                // gets a map.
                CommonLayoutState(data = hashMapOf("dslUrl" to dslUrl, "dslData" to (response.data?.dslData ?: hashMapOf<String, Any>())))
            } else {
                null
            }
        }
    }

    /** The order status the page was opened with. */
    private var openedOrderStatus: Int? = null

    /**
     * Starts the page's tracking: until the first detail answers, the saved order status that the
     * tracked params report is the one the page was opened with.
     */
    fun initUbt() {
        // Only fills an unset value, so a status saved after a detail has answered is not
        // overwritten.
        if (passengerTempOrderStatus == null) {
            passengerTempOrderStatus = openedOrderStatus
        }
    }

    /** The in-trip page polls the order at the fast period, any other page at the slow one. */
    private var performancePage = false

    /**
     * Read only when init(...) builds the poll, so it has to be set before init(...) to take
     * effect.
     */
    fun setPerformancePage(performancePage: Boolean) {
        this.performancePage = performancePage
    }

    /**
     * Charge type 2 is the blame fee; it never uses free pay.
     */
    fun payBlameFee(isCouponChecked: Boolean): Flow<PrePaymentOrderInfo> =
        prePayment(2, false, isCouponChecked)

    /**
     * Charge type 16 is the highway fee, with the same rules as the blame fee.
     */
    fun payHighWayFee(isCouponChecked: Boolean): Flow<PrePaymentOrderInfo> =
        prePayment(16, false, isCouponChecked)

    fun checkout(activity: AppCompatActivity, prePaymentOrder: PrePaymentOrderInfo): Flow<PrePaymentOrderInfo> =
        flow { this.checkout(prePaymentOrder, activity) }

    /**
     * Current values, null until the first matching result has arrived.
     */
    val passengerOrderDetailValue
        get() = passengerOrderDetail.value

    val passengerHighwayFeeDetailValue
        get() = passengerHighwayFeeDetail.value

    val driverOrderDetailValue
        get() = driverOrderDetail.value

    val passengerOrderStatusValue get() = passengerOrderStatus.value

    fun preGetOnCar(orderGuid: String, lon: String, lat: String): Flow<Resource<PaxPreConfirmGetOnCarBean>> =
        flow {
            // The code and message of every answer are tracked before the result is emitted,
            // whether the call succeeded or not.
            emit(Resource.loading())
            val response = HitchPassengerRepo.paxPreConfirmGetOnCar(PaxPreConfirmGetOnCarRequest().apply {
                paxLat = lat
                paxLon = lon
                this.orderGuid = orderGuid
            })
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_PASSENGER_PAXPRECONFIRMGETONCARNEW,
                "code" to response.code.toString(),
                "errorMessage" to (response.msg ?: "")
            )
            // When popBoolean is true the bean is emitted with 10 as the second argument;
            // otherwise null with 0.
            val bean = response.data
            // Only a bean that asks for the pop-up is passed on; success without data is an error.
            emit(if (response.isSuccess && bean != null) Resource.success(if (bean.popBoolean) bean else null, if (bean.popBoolean) 10 else 0)
                 else Resource.error(null, response.code, response.msg))
        }

    //-------------------------------------支付逻辑------------------------------------------------

    fun prePayment(
        payType: Int,
        freePay: Boolean,
        isCouponChecked: Boolean,
        couponCheckType: Int = 0
    ): Flow<PrePaymentOrderInfo> =
        flow {
            // Built from the detail held when the flow is collected, not when prePayment is
            // called.
            val request = HitchPrePaymentOrderRequest().apply {
                paySubject = "pax"
                chargeType = payType
                paxOrderGuid = passengerOrderGuid
                couponPackageProsAndCons = couponCheckType
                this.freePay = freePay
                // Every coupon field falls back to "" or 0 when the detail or its coupon info is
                // missing.
                if (isCouponChecked) {
                    useCouponPackage = true
                    skuId = passengerOrderDetailValue?.couponInfo?.spuId ?: ""
                    couponOriginalPrice = passengerOrderDetailValue?.couponInfo?.couponOriginalPrice ?: 0
                    couponSalePrice = passengerOrderDetailValue?.couponInfo?.couponSalePrice ?: 0
                    couponGuid = passengerOrderDetailValue?.couponInfo?.couponGuid ?: ""
                    couponBatch = passengerOrderDetailValue?.couponInfo?.couponBatch ?: ""
                    discount = passengerOrderDetailValue?.couponInfo?.worth ?: 0
                    couponPackSource = "7_c"
                }
            }
            val response =
                HitchCommonRepo.getPrePaymentOrder(
                    request,
                )
            // Tracked before the outcome is known, so failures are logged too.
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_PASSENGER_PAY_PREPAYMENTORDER,
                "code" to "${response.code}",
                "errorMessage" to (response.msg ?: ""),
            )
            if (response.isSuccess && response.data != null) {
                emit(response.data!!)
            } else {
                // Thrown out of the flow, so a collector must catch BusinessException to tell a
                // failure from a result; a failure with no message carries an empty text.
                throw BusinessException(response.code, response.msg ?: "")
            }
        }

    /**
     * 查询是否待确认
     */
    fun checkFreePay(): Flow<PrePaymentOrderInfo> =
        flow {
            // Every attempt waits these 5 s first, giving the payment time to settle on the
            // server.
            delay(5000)//延迟5S查询结果
            val request = FreePayStatusQueryRequest().apply {
                paxOrderGuid = passengerOrderDetail.value?.orderGuid ?: ""
                // Charge type 1 is the one queried here; it is not one of the fee types prePayment
                // is called with in this class.
                chargeType = 1
            }
            val response =
                HitchPassengerRepo.queryFreePayStatus(
                    request,
                )
            // A status of 1 counts as still waiting, as does a failed or empty answer; both throw
            // so retryWhen can try again.
            if (response.isSuccess && response.data != null && response.data?.freePayStatus != 1) {
                emit(response.data!!)
            } else {
                throw BusinessException(BusinessException.CODE_FREE_PAY_ERROR, "", response.data)
            }
        }.retryWhen { _, attempt ->
            delay(2000)
            // attempt counts from 0, so at most two retries follow the first try. Worst case that
            // is 5 s, then 2 s + 5 s, then 2 s + 5 s: about 19 s before the error reaches the
            // caller.
            attempt < 2
        }.catch {
            //查询失败交由调用方处理
            throw it
        }

    fun getFreeOrderResult(): Flow<PassengerOrderTip.FreeOrderTipsInfo> =
        flow {
            // Asks for order tips of type 3 and passes on only their free-order part.
            val response = HitchPassengerRepo.getPassengerOrderTips(3)
            val info = response.data?.freeOrderTipsInfo
            // On failure nothing is emitted and the flow simply completes, so collectors receive
            // no value instead of an error.
            if (response.isSuccess && info != null) emit(info)
        }
}
