package com.cytavel.hitch.business.match.newDriver.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.newDriver.model.uistate.OrderListState
import com.cytavel.hitch.business.match.newDriver.ui.action.OrderListUIAction
import com.cytavel.hitch.business.match.newDriver.ui.event.OrderListUISingleEvent
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.publicbundle.utils.JsonUtils
import java.util.LinkedList
import java.util.Queue
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Driver match list of the new match page: loads the passenger orders of the page's journey
 * through HitchDriverRepo page by page and hands them to OrderListCard as single events.
 */
class OrderListVM(application: Application) :
    MVIAndroidViewModel<OrderListState, OrderListUIAction, OrderListUISingleEvent>(application) {

    private var matchVm: HitchMatchDriverVM? = null
    private var host: FragmentActivity? = null
    var pageIndex = 1
        private set
    private var autoRefreshJob: Job? = null
    private var touchX = 0f
    private var touchY = 0f
    private var quickFilterIds: Set<String> = emptySet()
    private var quickFilterType = 0
    private val orders = ArrayList<DriverMatchOrderInfo>()
    private var driverJourneyGuid = ""
    private var journeyLineId = ""
    private var orderTypes = intArrayOf(1, 2)
    private var highwayFilterChecked = false
    private var autoRefreshEnabled = false

    var matchType = 0
    var listType = 0
    var rankType = 1
    var isShowOrderTip = false
        private set
    var isLoadedPackages = false
        private set
    var isFirstPageLoaded = false
    var isNeedRefresh = false
    var isNeedShowTip = false
    var isExpressOnly = false
    var isCarpool = false
    var isFeatureEnabled = false
    var isFirstLaunch = true
    var bannerClosed = false
        private set
    var fromPublish = false
    var fromDriverPublish = false
    var poolingFrom = 0
    var driverOrderId = ""
        private set
    var orderSource = ""
    var listSource = ""
    var hitchSource = ""
    var sourceBeforeReply = ""
    var carpoolAfterListSource = ""
    var destPassengerStartTime = ""
    var timeOption = ""
    var selectedFilter = false
    var pageSessionId = UUID.randomUUID().toString()
    var selectedPax: MatchDriverInfo? = null
    var discoveryItem: HitchDiscoveryItem? = null
    var poolingPassengerDetail: DriverPaxJourney? = null
    var secondPoolingPassengerDetail: DriverPaxJourney? = null
    val seatNumLiveData = MutableLiveData<Int>()
    val matchDriverInfoLiveData = MutableLiveData<MatchDriverInfo>()
    val matchDriverInfo: LiveData<MatchDriverInfo> get() = matchDriverInfoLiveData
    val isNewStyle = MutableLiveData(false)
    val startTime = MutableLiveData<String>()
    val passengerCount = MutableLiveData<Int>()
    val startAddress = MutableLiveData<HitchRouteAddr>()
    val endAddress = MutableLiveData<HitchRouteAddr>()
    val orderList = MutableLiveData<DriverMatchOrderList>()
    val multiOrderType = MutableLiveData<Int>()
    val seenOrderQueue: Queue<String> = LinkedList()
    val expandedPackageIndexes = HashSet<Int>()

    /** The driver journey of the last package list, handed to the package pooling page. */
    var packageDriverInfo: PackageDriverInfo? = null
        private set

    // Page values handed over from the other view models of the page (HitchMatchDriverActivity2.bindLiveData).
    fun updateFromType(type: Int) { matchType = type }
    fun updateFromPublish(value: Boolean) { fromPublish = value }
    fun updateFromDriverPublish(value: Boolean) { fromDriverPublish = value }
    fun updateDriverJourneyGuid(guid: String) { driverJourneyGuid = guid }
    fun updateJourneyLineId(id: String) { journeyLineId = id }
    fun updateSelectedPax(pax: MatchDriverInfo?) { selectedPax = pax }
    fun updateSeatCount(count: Int) { seatNumLiveData.value = count }
    fun updateListType(type: Int) { listType = type }
    fun updateStartAddress(addr: HitchRouteAddr?) { startAddress.value = addr }
    fun updateEndAddress(addr: HitchRouteAddr?) { endAddress.value = addr }
    fun updateAutoRefresh(enabled: Boolean) { autoRefreshEnabled = enabled }
    fun updateSource(source: String) { orderSource = source; listSource = source }
    fun updatePageSource(source: String) { hitchSource = source }
    fun updateCarpoolBeforeReplyListSource(source: String) { sourceBeforeReply = source }
    fun updateCarpoolBeforeAfterListSource(source: String) { carpoolAfterListSource = source }
    fun updatePooling(pooling: Boolean) { isCarpool = pooling }
    fun updateDestPassengerStartTime(time: String) { destPassengerStartTime = time }
    fun updateCurrentDiscoveryItem(item: HitchDiscoveryItem?) { discoveryItem = item }
    fun updateTimeFilter(type: Int) { timeOption = type.toString() }
    fun updateSortType(type: Int) { rankType = type }
    fun updatePoolingFrom(from: Int) { poolingFrom = from }
    fun updatePoolingPassengerDetail(detail: DriverPaxJourney?) { poolingPassengerDetail = detail }
    fun updateSecondPoolingPassengerDetail(detail: DriverPaxJourney?) { secondPoolingPassengerDetail = detail }
    fun updateBusinessTypes(types: IntArray) { orderTypes = types }
    fun updateFilterSelected(selected: Boolean) { selectedFilter = selected }
    fun updateHighwayFilterChecked(checked: Boolean) { highwayFilterChecked = checked }
    fun updateWechatNoticeVisible(visible: Boolean) { isNeedShowTip = visible }

    fun setShowOrderTip(show: Boolean) { isShowOrderTip = show }

    fun setLoadedPackages(loaded: Boolean) { isLoadedPackages = loaded }

    fun setBannerClosed(closed: Boolean) { bannerClosed = closed }

    fun setDriverOrderId(id: String) { driverOrderId = id }

    fun clearPendingRefresh() { isFirstLaunch = false }

    fun updateQuickFilterIds(ids: Set<String>) { quickFilterIds = ids }

    fun updateQuickFilterType(type: Int) { quickFilterType = type }

    /** The last release point, sent once with the next list request. */
    fun onTouchUp(x: Float, y: Float) {
        touchX = x
        touchY = y
    }

    override fun createInitialUiState() = OrderListState

    override fun handleAction(action: OrderListUIAction) {
        when (action) {
            is OrderListUIAction.RefreshUIAction -> host?.let { loadMatchPage(it, isPullRefresh = action.refresh) }
        }
    }

    /**
     * First page of the page's journey; alternatives are the order guids already shown. [onEmpty]
     * runs when the first page comes back empty; [loadType] goes with the request as its source;
     * [keepPosition] keeps the list where it was scrolled.
     */
    fun loadOrderList(
        activity: FragmentActivity,
        isLoadMore: Boolean = false,
        isRefresh: Boolean = false,
        onEmpty: (() -> Unit)? = null,
        pageSize: Int = PAGE_SIZE,
        loadType: Int? = null,
        keepPosition: Boolean = false,
        alternatives: List<String> = emptyList()
    ) {
        loadMatchPage(activity, isRefresh, isLoadMore, alternatives, onEmpty, pageSize, loadType, keepPosition)
    }

    /** Reloads the first page every minute while the page lives and auto refresh is on. */
    fun startAutoRefresh() {
        if (!autoRefreshEnabled || autoRefreshJob?.isActive == true) return
        autoRefreshJob = viewModelScope.launch {
            while (isActive) {
                delay(AUTO_REFRESH_MILLIS)
                host?.let { loadMatchPage(it, isPullRefresh = true) }
            }
        }
    }

    fun loadMatchPage(
        activity: FragmentActivity,
        isPullRefresh: Boolean = false,
        isLoadMore: Boolean = false,
        requestGuids: List<String> = emptyList(),
        onEmpty: (() -> Unit)? = null,
        pageSize: Int = PAGE_SIZE,
        loadType: Int? = null,
        keepPosition: Boolean = false
    ) {
        if (host !== activity) {
            host = activity
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY && host === activity) host = null
            })
        }
        matchVm = ViewModelProvider(activity).get(HitchMatchDriverVM::class.java)
        val page = if (isLoadMore) pageIndex + 1 else 1
        if (!isLoadMore && !isPullRefresh) submitSingleEvent(OrderListUISingleEvent.MatchLoadingEvent(true))
        viewModelScope.launch {
            val response = HitchDriverRepo.getDriverMatchOrderList(
                pageSessionId, page, pageSize,
                sortMethod = rankType,
                driverJourneyGuid = driverJourneyGuid,
                driverLineId = journeyLineId.ifEmpty { null },
                orderTypeList = orderTypes,
                bearHighwayFeeType = if (highwayFilterChecked) 1 else 0,
                currentOrderGuids = requestGuids,
                requestSource = loadType,
                clickX = touchX.toString(),
                clickY = touchY.toString()
            )
            touchX = 0f
            touchY = 0f
            submitSingleEvent(OrderListUISingleEvent.MatchLoadingEvent(false))
            submitSingleEvent(OrderListUISingleEvent.RefreshEvent(false))
            val data = response.data
            if (!response.isSuccess || data == null) {
                response.msg?.takeIf { it.isNotEmpty() }?.let { submitSingleEvent(OrderListUISingleEvent.ToastEvent(it)) }
                return@launch
            }
            pageIndex = page
            isFirstPageLoaded = true
            // As the older match page: package orders go with a temporary journey's list or a type 4 page.
            isFeatureEnabled = data.sourceType == DriverMatchOrderList.SOURCE_TYPE_TEMP_JOURNEY || matchType == 4
            if (isFeatureEnabled && !isLoadMore) loadPackageOrders()
            orderList.value = data
            startTime.value = data.startTime
            passengerCount.value = data.passengerNumber
            data.startAddr?.let { startAddress.value = it }
            data.endAddr?.let { endAddress.value = it }
            matchDriverInfoLiveData.value = MatchDriverInfo(
                driverGuid = data.driverJourneyId.orEmpty(), driverStartPos = data.startAddr,
                driverEndPos = data.endAddr, type = 0, reqid = data.reqid.orEmpty(),
                traceid = data.traceid.orEmpty(), driverStartTime = data.startTime.orEmpty()
            )
            val list = data.list.orEmpty()
            if (!isLoadMore) orders.clear()
            orders.addAll(list)
            if (!isLoadMore && list.isEmpty()) {
                submitSingleEvent(OrderListUISingleEvent.ShowEmptyEvent)
                onEmpty?.invoke()
            } else {
                val entities = list.mapTo(ArrayList()) { HitchMatchDriverEntity(HitchMatchDriverEntity.ITEM_TYPE_ORDER, it) }
                submitSingleEvent(OrderListUISingleEvent.ShowDriverOrderListEvent(entities, isLoadMore, keepPosition))
            }
            if (!data.hasNext) submitSingleEvent(OrderListUISingleEvent.NoMoreDataEvent)
        }
    }

    /** Loads the package orders that fit the page's journey and shows them; a failed load keeps the old ones. */
    private fun loadPackageOrders() {
        if (driverJourneyGuid.isEmpty()) return
        viewModelScope.launch {
            val response = HitchDriverRepo.getPackageOrderByDriverOrder(driverJourneyGuid, pageSessionId)
            if (response.isSuccess) {
                packageDriverInfo = response.data?.driver
                submitSingleEvent(OrderListUISingleEvent.ShowPackageOrderListEvent(response.data?.packages))
            }
        }
    }

    /** Opens the driver-side detail of the confirmed passenger order. */
    fun onClickConfirmItem(
        activity: FragmentActivity,
        orderInfo: DriverMatchOrderInfo,
        position: Int,
        orderCount: Int,
        packageCount: Int,
        requestGuids: List<String>
    ) {
        HitchOrderDetailDriverActivity.startDetail(
            activity, orderInfo.journeyId.orEmpty(), matchDriverInfoLiveData.value?.driverGuid.orEmpty()
        )
    }

    fun buildPackageParams(index: Int, orderInfo: PackageOrderInfo): HashMap<String, String> = hashMapOf(
        "driv_journey_guid" to driverOrderId,
        "card_rank" to (index + 1).toString(),
        "session_id" to pageSessionId
    )

    /** Stores the shown orders as seen by this user, in the list kept for the page's type. */
    fun markOrderHasSee() {
        val userGuid = DBAccessor.getInstance().userDBAccessor.userGuid
        val json = JsonUtils.toJson(orders.map { DriverOrderSee(userGuid, it.journeyId) }) ?: return
        val sp = HitchSp.getInstance()
        when (matchVm?.computeHeaderType()) {
            1 -> sp.setInitiativeOrderSee(json)
            2 -> sp.setSmartRecommendOrderSee(json)
            3 -> sp.setDestPassengerOrderSee(json)
            4 -> sp.setRecommendMatchingDestOrderSee(json)
            5 -> sp.setNumModifyOrderSee(json)
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val AUTO_REFRESH_MILLIS = 60_000L
    }
}
