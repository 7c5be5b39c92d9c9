/*
 * Drives the driver's order hall list for one driver journey. handleAction receives each UI action
 * and starts paged match-list requests and a separate package-order request through
 * HitchDriverRepo. Each response becomes a copied UI state or a one-shot UI event. Paging state
 * (pageIndex, pageSessionId, lastPageSessionId, journeyListMode) is shared by getMatchPageData,
 * getMatchOrderList and showNormalMatchViews, and each kind of request cancels the previous one's
 * Job, so only the newest applies. InitDataAction has to arrive before the first load, because the
 * journey id, page source and retry flag it stores shape every request. Orders marked as seen are
 * kept in a ten-entry queue mirrored to HitchSp, and click and exposure tracking read the same
 * shared fields with per-session de-duplication.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.temp.ui.action.HitchTempMatchOrderListUIAction
import com.cytavel.hitch.business.match.temp.ui.event.HitchTempMatchOrderListUIEvent
import com.cytavel.hitch.business.match.temp.ui.state.HitchTempMatchOrderListUIState
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.UbtDriverBeforeEntity
import com.cytavel.hitch.business.model.match.model.api.BeforeUbtEntity
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderResponse
import com.cytavel.hitch.business.model.match.model.api.RequestType1Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.hitch.business.model.match.model.entity.MatchOrderInfoUbtEntity
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import java.util.Locale
import java.util.Queue
import java.util.UUID
import kotlin.math.max

/**
 * 行程派单列表 司机接单大厅列表
 */
class HitchTempMatchOrderListVM(application: Application) :
    MVIAndroidViewModel<HitchTempMatchOrderListUIState, HitchTempMatchOrderListUIAction, HitchTempMatchOrderListUIEvent>(
        application
    ) {

    // 延迟重新加载列表用的 Handler
    private val delayHandler by lazy {
        // Posts to the main looper, so delayed retries from retryMatchList start getMatchPageData
        // on the main thread. onCleared removes every post still pending.
        Handler(Looper.getMainLooper())
    }

    // 匹配列表请求的协程任务
    private var pageJob: Job? = null
    // 拼单接口协程任务
    private var packageJob: Job? = null
    // 是否使用行程列表重试加载
    private var useJourneyRetry = false
    // 筛选项
    private var filters: List<Filters>? = null
    // 剩余重试次数
    private var retryCount: Int = 0
    // 触摸点坐标
    private var touchX: Float = 0f
    /**
     * Both coordinates go out with the next match request only, because getMatchOrderList turns
     * them into strings and then resets them to 0.
     */
    private var touchY: Float = 0f
    /**
     * Null until the first response that carries data, then rebuilt from each such response.
     * clickDriverOrder mutates this same object before sending it to the detail page, and tracking
     * reads its guid, addresses, reqid and traceid.
     */
    private var matchDriverInfo: MatchDriverInfo? = null
    // 司机接单大厅列表实体对象
    private var driverMatchOrderList: DriverMatchOrderList? = null
    // 拼单数据
    private var packageDriverInfo: PackageDriverInfo? = null
    // 司机行程ID
    private var driverJourneyId = ""
    // 派单列表数据来源
    private var routeListSource: String = "3"
    // 排序方式
    private var rankType: Int = 1

    /**
     * This and the three lazy flags below are computed once from the application on first use and
     * then kept for the view model's life. shouldShowNoticeDialog is the only reader.
     */
    private val auditStatus by lazy {
        auditStatusOf(
            application
        )
    }

    private val auditType by lazy {
        auditTypeOf(
            application
        )
    }

    private val driverType by lazy {
        driverTypeOf(
            application
        )
    }

    private val newDriver by lazy {
        newDriverOf(
            application
        )
    }

    // 行程派单列表重试次数
    private var journeyListRetryCount = 3

    // 司机接单大厅列表页码
    private var pageIndex = 1
    // 匹配接口，UBT数据， 页面会话ID， UUID
    private var pageSessionId = ""
    // 之前的页面会话ID
    private var lastPageSessionId = ""
    /**
     * Millisecond stamp of the last response with data. An auto refresh copies it into
     * lastPageSessionId before sending, so the server receives the previous response's stamp.
     */
    private var pendingPageSessionId = ""

    // 列表展示模式
    private var journeyListMode: Int = 1
    // 已曝光的拼单位置
    private val exposedPackageIndexes = HashSet<Int>()
    /**
     * Hash keys of orders already exposed in the current list session. It is cleared on every
     * request that is not a load more, so a rebuilt list reports its rows again.
     */
    private val mCacheOrderItemExposeMap: HashSet<String> by lazy { HashSet() }
    // 最近查看的订单，最多保留10条
    private val seeQueue: Queue<DriverMatchOrderInfo> = LinkedList()
    // 司机接单大厅列表UBT uuid信息
    private var sessionId = UUID.randomUUID().toString()
    // 自动刷新时是否同时刷新拼单列表
    private var showPackageAnimation = true
    // 是否首次加载
    private var autoLoad = true

    /**
     * Wipes the persisted seen-order record each time the view model is created, so restored seen
     * marks only come from clicks made during this view model's life.
     */
    init {
        clearHasSeeData()
    }

    /**
     * Single entry point for UI actions; action types not listed here are ignored. load and
     * getPackageOrderList read driverJourneyId and useJourneyRetry, so InitDataAction must come
     * first. While the journey id is empty, the package list is never requested.
     */
    override fun handleAction(action: HitchTempMatchOrderListUIAction) {
        when (action) {
            is HitchTempMatchOrderListUIAction.InitDataAction -> {
                driverJourneyId = action.journeyId
                routeListSource = action.pageFrom
                useJourneyRetry = action.publishFlag
            }

            // 刷新
            is HitchTempMatchOrderListUIAction.RefreshAction -> {
                load()
            }

            // 大厅列表筛选刷新
            is HitchTempMatchOrderListUIAction.RefreshByFilter -> {
                rankType =
                    action.sortType
                filters = action.filters
                // After the first load, load only emits RefreshEvent(true). The stored sort type
                // and filters therefore take effect on whichever list request follows.
                load()
            }

            // 匹配列表自动刷新
            is HitchTempMatchOrderListUIAction.AutoRefreshAction -> {
                autoRefresh()
            }

            // 加载下一页
            is HitchTempMatchOrderListUIAction.LoadMoreAction -> {
                // Keeps pageIndex and pageSessionId, so the next page is fetched within the same
                // session, and it sends the journey ids already listed.
                getMatchPageData(isLoadMore = true)
            }

            // 错误页面点击重新加载
            is HitchTempMatchOrderListUIAction.ErrorBackRefreshAction -> {
                retryAfterError()
            }

            // 记录触摸点
            is HitchTempMatchOrderListUIAction.RefreshTouchPointAction -> {
                touchX = action.touchX
                touchY = action.touchY
            }

            // 查看更多
            is HitchTempMatchOrderListUIAction.CheckMoreAction -> {
                checkMore()
            }

            // 点击订单
            is HitchTempMatchOrderListUIAction.ClickOrderAction -> {
                clickDriverOrder(action.position, action.item)
            }

            // 点击拼单
            is HitchTempMatchOrderListUIAction.ClickPackageOrderAction -> {
                clickPackageOrder(action.position, action.item)
            }
            is HitchTempMatchOrderListUIAction.ExposeOrderAction -> {
                exposeDriverOrder(action.position, action.item)
            }
            is HitchTempMatchOrderListUIAction.ExposePackageOrderAction -> {
                exposePackageOrder(action.position, action.item)
            }
            is HitchTempMatchOrderListUIAction.RemovePackageOrderAction -> {
                removePackageOrder(action.index)
            }

            is HitchTempMatchOrderListUIAction.ClickFilterRefreshAction -> {
                // Makes only the next autoRefresh skip reloading the package list, because
                // autoRefresh sets the flag back to true when it ends.
                showPackageAnimation = false
            }

            else -> {}
        }
    }
    /**
     * Removes queued retryMatchList posts so no delayed request starts after clearing. Coroutines
     * stop with viewModelScope.
     */
    override fun onCleared() {
        delayHandler
            .removeCallbacksAndMessages(null)

        super.onCleared()
    }

    override fun createInitialUiState(): HitchTempMatchOrderListUIState {
        return HitchTempMatchOrderListUIState()
    }

    /** For the state helpers of this package, which sit outside the class. */
    internal fun updateUiState(state: HitchTempMatchOrderListUIState) = setUiState(state)

    /**
     * 初始化加载
     */
    private fun load() {
        // Only the first call does the initial load, because autoLoad is cleared inside the
        // coroutine. Every later call just asks the UI to start a refresh through
        // RefreshEvent(true).
        viewModelScope.launch {
            if (autoLoad) {
                if (useJourneyRetry) {
                    // 读取重试次数配置
                    val context = getApplication<Application>()
                    MainConfigMgr.getCachedMainConfig(context)?.let {
                        // A cached main config overrides the default of three retries. Without
                        // one, the current value is kept.
                        journeyListRetryCount = it.journeyListRetryCount
                    }
                    // Retry mode waits 2000 ms before requesting, then repeats while the list
                    // comes back empty, up to journeyListRetryCount more times.
                    retryMatchList(journeyListRetryCount)
                } else {
                    // 清除旧数据，重新加载
                    getMatchPageData(isLoadMore = false, false)
                    // The package orders load alongside the first list page, each under its own
                    // job.
                    getPackageOrderList()
                }
                autoLoad = false
            } else {
                submitSingleEvent(HitchTempMatchOrderListUIEvent.RefreshEvent(true))
            }
        }
    }

    // 页面请求结束隐藏加载动画
    private fun afterPageRequest() {
        hideLoading()
    }

    /**
     * 列表自动刷新
     */
    private fun autoRefresh() {
        // A new sessionId starts a new tracking session for click and exposure events.
        // pageSessionId is renewed separately inside getMatchPageData.
        sessionId = UUID.randomUUID().toString()
        // With isRefresh true, the refreshing spinner state is skipped, pendingPageSessionId is
        // promoted, and an empty displayed-id list is sent.
        getMatchPageData(isLoadMore = false, true)

        if (showPackageAnimation) {
            // Animation event 2 is only sent when a package list is already shown, just before
            // that list is requested again.
            val isNotEmpty = uiState.value?.packageOrders?.isNotEmpty()
            if (isNotEmpty == true) {
                submitSingleEvent(
                    HitchTempMatchOrderListUIEvent.PackageListAnimalEvent(
                        2
                    )
                )
            }
            getPackageOrderList()
        }

        showPackageAnimation = true
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_LIST_REFRESH,
            "driv_journey_guid" to driverJourneyId,
            "driv_route_guid" to ""
        )
    }

    /**
     * 加载大厅列表数据
     */
    private fun getMatchPageData(
        isLoadMore: Boolean = false,
        isRefresh: Boolean = false,
        retryCallback: (() -> Unit)? = null,
        pageSize: Int = requestPageSize,
        specialRequestV1: Boolean = false
    ) {
        // Any request that is not a load more starts a new first page: pageIndex 1, a new
        // upper-case UUID as pageSessionId, and exposure de-duplication starting over.
        if (!isLoadMore) {
            pageIndex = 1
            pageSessionId = UUID.randomUUID().toString().uppercase(Locale.getDefault())
            mCacheOrderItemExposeMap.clear()
        }

        // Only a plain load sets the refreshing flag. Auto refresh, retry attempts and load more
        // leave it unchanged.
        if (!isLoadMore && !isRefresh && retryCallback == null) {
            viewModelScope.launch(Dispatchers.Default) {
                val currentState =
                    uiState.value ?: HitchTempMatchOrderListUIState()
                setUiState(
                    currentState.copy(
                        isRefreshing = true
                    )
                )
            }
        }

        if (isRefresh) {
            // Sends the stamp of the previous response with data as lastPageSessionId for this
            // refresh.
            lastPageSessionId = pendingPageSessionId
        }

        // Cancelling the earlier job keeps only the newest request's result, because a cancelled
        // job applies no state.
        pageJob?.cancel()
        pageJob = viewModelScope.launch {
            // A load more or plain load sends the journey ids already in the list, while an auto
            // refresh sends none.
            val displayedParams = if (isRefresh) emptyList() else getDisplayedJourneyIds()
            val response =
                getMatchOrderList(displayedParams, pageSize, specialRequestV1)
            // Sent for every finished request, before its result is handled.
            submitSingleEvent(HitchTempMatchOrderListUIEvent.RequestOrderInfoEvent(isLoadMore))
            val data = response.data

            if (response.isSuccess && data != null) {
                // A retry attempt that succeeds with an empty or null list hands over to the
                // callback and returns early. For that attempt, RefreshEvent(false) and
                // hideLoading are not sent.
                if (retryCallback != null && data.list.isNullOrEmpty()) {
                    retryCallback.invoke()
                    return@launch
                }
                showNormalMatchViews(data, isLoadMore)
                // State changes run in separate Default coroutines. This one clears isRefreshing
                // even for load more, where it was never set.
                viewModelScope.launch(Dispatchers.Default) { onMatchDataLoaded() }
            } else if (response.isSuccess && data == null) {
                viewModelScope.launch(Dispatchers.Default) { onMatchDataEmpty(isLoadMore) }
            } else if (response.code == PlugInUtil.getCode()) {
                val errorCode = if (journeyListMode == 2) 2 else 0
                submitSingleEvent(
                    HitchTempMatchOrderListUIEvent.PluginErrorEvent(
                        response.msg,
                        errorCode
                    )
                )
                viewModelScope.launch(Dispatchers.Default) { onPluginError(response) }
            } else {
                // Any other failure shows the server message, or an empty toast text when the
                // message is null.
                submitSingleEvent(HitchTempMatchOrderListUIEvent.ToastEvent(response.msg ?: ""))
                viewModelScope.launch(Dispatchers.Default) { onMatchRequestFailed() }
            }
            // Runs for every outcome except the early retry return. It ends pull-to-refresh and
            // hides any loading shown by retryAfterError.
            submitSingleEvent(HitchTempMatchOrderListUIEvent.RefreshEvent(false))
            afterPageRequest()
        }
    }

    private suspend fun getMatchOrderList(
        displayedParams: List<String> = emptyList(),
        requestPageSize: Int,
        isV1Special: Boolean = false
    ): HiResponse<DriverMatchOrderList> {
        // 列表展示模式
        journeyListMode =
            if (HitchABTestManager.checkGreyResult("hitch.journey.list") && rankType == 1) 2 else 1
        // Mode 2 needs both the hitch.journey.list grey result and rankType 1. A retry from
        // retryAfterError forces mode 1 whatever the test says. The mode chosen here also decides
        // how showNormalMatchViews reads the response.
        if (isV1Special) {
            journeyListMode = 1
        }

        // The touch point is turned into strings and reset before the call, so each touch is sent
        // with exactly one request.
        val xPos = touchX.toString()
        val yPos = touchY.toString()
        touchX = 0f
        touchY = 0f
        val requestType1Param = RequestType1Param(driverJourneyId)
        requestType1Param.filters = filters

        // Sends pageSessionId, pageIndex and the page size together with rankType and the journey
        // id. It also sends the displayed ids, lastPageSessionId, the list mode and the touch
        // strings; the other fixed arguments are passed as they stand.
        val response = HitchDriverRepo.getDriverMatchOrderList(
            pageSessionId,
            pageIndex,
            requestPageSize,
            rankType,
            1,
            null,
            0,
            requestType1Param,
            null,
            null,
            null,
            driverJourneyId,
            "",
            "",
            1,
            null,
            intArrayOf(1, 2),
            null,
            displayedParams,
            lastPageSessionId,
            journeyListMode,
            null,
            0,
            xPos,
            yPos,
            false,
            null,
            null
        )

        val data = response.data
        if (data != null) {
            // This local shadows the field. The guid stored in matchDriverInfo comes from the
            // response, while requests keep using the driverJourneyId field.
            val driverJourneyId = data.driverJourneyId
            val routes = data.startAddr
            val driverEndPos = data.endAddr
            val driverRouteId = data.freLineIndex
            val reqid = data.reqid
            val driverStartTime = data.startTime
            val traceid = data.traceid
            // Rebuilt on every response with data, so later clicks and tracking use the newest
            // reqid, traceid and driver addresses, along with the current pageSessionId.
            matchDriverInfo = MatchDriverInfo(
                driverGuid = driverJourneyId,
                driverStartPos = routes,
                driverEndPos = driverEndPos,
                type = 0,
                freLineIndex = driverRouteId,
                reqid = reqid,
                driverStartTime = driverStartTime,
                traceid = traceid,
                sessionId = pageSessionId
            )
            // Each order records the page it arrived on; tracking later sends this as the page
            // number. pageIndex still holds the requested page here, because showNormalMatchViews
            // increments it afterwards.
            data.list?.forEach {
                it.pageIndex = pageIndex
            }
            driverMatchOrderList = data
            val dispatchEvent =
                HitchTempMatchOrderListUIEvent.DispatchDataEvent(matchDriverInfo, data)
            submitSingleEvent(dispatchEvent)

            // For example, a page 1 response sets both stamps to the same millisecond value, while
            // a page 3 response updates only pendingPageSessionId.
            val currentMillis = System.currentTimeMillis().toString()
            pendingPageSessionId = currentMillis

            if (pageIndex == 1) {
                lastPageSessionId = currentMillis
            }
        }
        return response
    }

    /**
     * 刷新和加载展示匹配结果
     */
    private fun showNormalMatchViews(
        data: DriverMatchOrderList,
        isLoadMore: Boolean
    ) {
        // A refresh clears the spinner first, because load more never set it.
        if (!isLoadMore)
            viewModelScope.launch(Dispatchers.Default) {
                val currentState =
                    uiState.value ?: HitchTempMatchOrderListUIState()
                setUiState(
                    currentState.copy(
                        isRefreshing = false
                    )
                )
            }

        // A null list counts as empty, the same as a list with no entries.
        val isEmpty = data.list.isNullOrEmpty()
        // Mode 1 decides only by whether the page is empty, while mode 2 also uses hasNext.
        if (journeyListMode == 1) {
            if (isEmpty) {
                // An empty later page keeps the rows already loaded and sets showErrorView. An
                // empty first page switches to the empty view with no rows. In both cases
                // pageIndex does not advance.
                if (pageIndex > 1) {
                    viewModelScope.launch(Dispatchers.Default) {
                        val currentState =
                            uiState.value ?: HitchTempMatchOrderListUIState()
                        setUiState(
                            currentState.copy(
                                orderState = HitchTempMatchOrderListUIState.OrderState(
                                    showEmptyView = false,
                                    showErrorView = true,
                                    listData = currentState.orderState?.listData
                                        ?: emptyList(),
                                    dataChanged = emptyList(),
                                    isLoadMore = isLoadMore
                                )
                            )
                        )
                    }
                } else {
                    viewModelScope.launch(Dispatchers.Default) {
                        setUiState(
                            (uiState.value ?: HitchTempMatchOrderListUIState()).copy(
                                orderState = HitchTempMatchOrderListUIState.OrderState(
                                    showEmptyView = true,
                                    showErrorView = false,
                                    listData = emptyList(),
                                    dataChanged = emptyList(),
                                    isLoadMore = isLoadMore
                                )
                            )
                        )
                    }
                }

                return
            }

            // 清空已查看的记录
            if (!isLoadMore) seeQueue.clear()

            // Seen marks are restored only from records saved under the current user's guid, and
            // only while the queue holds fewer than 10 orders. At most 10 rows therefore come back
            // marked as seen.
            val currentId = DBAccessor.getInstance().userDBAccessor.userGuid
            val jsonStr = HitchSp.getInstance().driverHasSeeOrderInCityTemporary
            val listSource: List<DriverOrderSee>? = JsonUtils.parseList(jsonStr, DriverOrderSee::class.java)
            val list = data.list?.map { order ->
                // 恢复已查看状态
                if (!listSource.isNullOrEmpty()) {
                    for (see in listSource) {
                        if (currentId == see.guid && see.journeyId == order.journeyId && seeQueue.size < 10) {
                            order.hasSee = true
                            seeQueue.offer(order)
                        }
                    }
                }

                // The row view type comes from journeyType: 2 gives 8, 3 gives 11, 4 gives 16, and
                // every other value gives 1. clickDriverOrder counts only type 1 rows.
                when (order.journeyType) {
                    2 -> HitchMatchDriverEntity(
                        type = 8,
                        orderInfo = order
                    )

                    3 -> HitchMatchDriverEntity(
                        type = 11,
                        orderInfo = order
                    )

                    4 -> HitchMatchDriverEntity(
                        type = 16,
                        orderInfo = order
                    )

                    else -> HitchMatchDriverEntity(
                        type = 1,
                        orderInfo = order
                    )
                }
            } as? ArrayList<HitchMatchDriverEntity> ?: arrayListOf()

            // The tip row is inserted before the state is set, so it appears in both listData and
            // dataChanged.
            insertChooseLineTip(list, data)
            viewModelScope.launch(Dispatchers.Default) { setOrderListState(list, isLoadMore) }
            // Incremented at once, so the next load more asks for the following page even before
            // the state coroutine has run.
            pageIndex++

        } else {

            // Mode 2 reads hasNext from the response to decide whether more pages exist.
            val hasNext = data.hasNext

            if (!isEmpty) {
                if (!isLoadMore) seeQueue.clear()
                val currentId = DBAccessor.getInstance().userDBAccessor.userGuid
                val jsonStr = HitchSp.getInstance().driverHasSeeOrderInCityTemporary
                val listSource: List<DriverOrderSee>? = JsonUtils.parseList(jsonStr, DriverOrderSee::class.java)
                val list = data.list?.map { order ->
                    // 恢复已查看状态
                    if (!listSource.isNullOrEmpty()) {
                        for (see in listSource) {
                            if (currentId == see.guid && see.journeyId == order.journeyId && seeQueue.size < 10) {
                                order.hasSee = true
                                seeQueue.offer(order)
                            }
                        }
                    }

                    when (order.journeyType) {
                        2 -> HitchMatchDriverEntity(
                            type = 8,
                            orderInfo = order
                        )

                        3 -> HitchMatchDriverEntity(
                            type = 11,
                            orderInfo = order
                        )

                        4 -> HitchMatchDriverEntity(
                            type = 16,
                            orderInfo = order
                        )

                        else -> HitchMatchDriverEntity(
                            type = 1,
                            orderInfo = order
                        )
                    }
                } as? ArrayList<HitchMatchDriverEntity> ?: arrayListOf()

                insertChooseLineTip(list, data)
                // The job is kept so the end-of-list update below can wait for it.
                val listJob = viewModelScope.launch(Dispatchers.Default) { setOrderListState(list, isLoadMore) }

                pageIndex++
                if (!hasNext) {
                    viewModelScope.launch(Dispatchers.Default) {
                        // Joining first means the showErrorView update reads a listData that
                        // already holds this page. Without the join, the two Default coroutines
                        // could run in either order and the new rows could be overwritten.
                        listJob.join()
                        setUiState(
                            (uiState.value ?: HitchTempMatchOrderListUIState()).copy(
                                orderState = HitchTempMatchOrderListUIState.OrderState(
                                    showEmptyView = false,
                                    showErrorView = true,
                                    listData = uiState.value?.orderState?.listData
                                        ?: emptyList(),
                                    dataChanged = emptyList(),
                                    isLoadMore = isLoadMore
                                )
                            )
                        )
                    }
                }
            } else {
                // Empty page with no next page makes the same choice as mode 1: rows kept with
                // showErrorView after page 1, or the empty view on page 1.
                if (!hasNext) {
                    if (pageIndex > 1) {
                        viewModelScope.launch(Dispatchers.Default) {
                            val currentState =
                                uiState.value ?: HitchTempMatchOrderListUIState()
                            setUiState(
                                currentState.copy(
                                    orderState = HitchTempMatchOrderListUIState.OrderState(
                                        showEmptyView = false,
                                        showErrorView = true,
                                        listData = currentState.orderState?.listData
                                            ?: emptyList(),
                                        dataChanged = emptyList(),
                                        isLoadMore = isLoadMore
                                    )
                                )
                            )
                        }
                    } else {
                        viewModelScope.launch(Dispatchers.Default) {
                            val currentState =
                                uiState.value ?: HitchTempMatchOrderListUIState()
                            setUiState(
                                currentState.copy(
                                    orderState = HitchTempMatchOrderListUIState.OrderState(
                                        showEmptyView = true,
                                        showErrorView = false,
                                        listData = emptyList(),
                                        dataChanged = emptyList(),
                                        isLoadMore = isLoadMore
                                    )
                                )
                            )
                        }
                    }
                } else {
                    // Empty page while hasNext is true keeps the rows and sets neither view flag.
                    // pageIndex still advances, so the next load more moves past this page.
                    viewModelScope.launch(Dispatchers.Default) {
                        val currentState =
                            uiState.value ?: HitchTempMatchOrderListUIState()
                        setUiState(
                            currentState.copy(
                                orderState = HitchTempMatchOrderListUIState.OrderState(
                                    showEmptyView = false,
                                    showErrorView = false,
                                    listData = currentState.orderState?.listData
                                        ?: emptyList(),
                                    dataChanged = emptyList(),
                                    isLoadMore = isLoadMore
                                )
                            )
                        )
                    }
                    pageIndex++
                }
            }
        }
    }

    /**
     * Builds the whole list from the current state. For load more, rows already present are not
     * added twice, compared by equals: existing [A,B] plus page [B,C] gives [A,B,C], while
     * dataChanged holds the full page [B,C]. A refresh replaces the list.
     */
    private fun setOrderListState(
        listData: ArrayList<HitchMatchDriverEntity>,
        isLoadMore: Boolean
    ) {
        val currentState = uiState.value ?: HitchTempMatchOrderListUIState()
        val resultList = mutableListOf<HitchMatchDriverEntity>()

        if (isLoadMore) {
            val existingList =
                currentState.orderState?.listData ?: emptyList()
            // 避免重复添加已存在的数据
            resultList.addAll(existingList)
            resultList.addAll(listData.filterNot { it in existingList })
        } else {
            resultList.addAll(listData)
        }

        setUiState(
            currentState.copy(
                orderState = HitchTempMatchOrderListUIState.OrderState(
                    showEmptyView = false,
                    showErrorView = false,
                    listData = resultList,
                    dataChanged = listData,
                    isLoadMore = isLoadMore
                )
            )
        )
    }

    /**
     * 插入选择线路的列表提示项
     */
    private fun insertChooseLineTip(
        list: ArrayList<HitchMatchDriverEntity>,
        data: DriverMatchOrderList
    ) {
        // A missing count becomes -1 and fails the range check. A tip is only added with a count
        // within 0..list.size and a non-empty tip text.
        val chooseLineOrderCount = data.chooseLineOrderCount ?: -1
        val chooseLineTip = data.chooseLineTip ?: ""

        if (chooseLineOrderCount in 0..list.size && chooseLineTip.isNotEmpty()) {
            var insertIndex: Int? = null
            if (list.isEmpty()) {
                if (chooseLineOrderCount == 0) {
                    insertIndex = pageIndex
                }
            } else {
                // Counts rows whose journeyType is 1 or 2, and before counting row i records i
                // whenever the count equals the target; the last matching i wins. Example: types
                // [1,1,3,2] with target 2 reach count 2 at i=2 and stay there at i=3, so the tip
                // goes at index 3. A target reached only after the last row records nothing, so no
                // tip is added.
                var carpoolOrderCount = 0
                for (i in 0..(list.size - 1)) {
                    val currentItem = list[i]

                    // 计数达到指定订单数时记录插入位置
                    if (carpoolOrderCount == chooseLineOrderCount) {
                        insertIndex = i
                    }

                    val journeyType = currentItem.orderInfo?.journeyType
                    if (journeyType == 1 || journeyType == 2) {
                        carpoolOrderCount++
                    }
                }
            }

            // 插入选择提示项
            insertIndex?.let { index ->
                // 确保插入索引在有效范围内
                if (index in 0..list.size) {
                    // The tip row has type 17 and no orderInfo. getDisplayedJourneyIds skips it,
                    // and exposeDriverOrder returns early for it.
                    val entity = HitchMatchDriverEntity(
                        type = 17
                    )
                    entity.extraText = chooseLineTip
                    list.add(index, entity)
                }
            }
        }
    }

    /**
     * 查看更多
     */
    private fun checkMore() {
        // Because && binds tighter than ||, the dialog shows when auditStatus is 2, or when
        // auditStatus is not 1, driverType is 1, auditType is 3 and newDriver is false. Only
        // otherwise is the discovery list requested. A failed discovery response does nothing.
        if (shouldShowNoticeDialog()) {
            submitSingleEvent(HitchTempMatchOrderListUIEvent.ShowNoticeDialogEvent)
        } else {
            viewModelScope.launch {
                val onResponse = HitchDriverRepo.getDiscoveryListRequest()
                if (onResponse.isSuccess) {
                    // 司机的起点和终点是否在一个城市
                    var isNearBy = true
                    // Without matchDriverInfo the nearby section is used. Otherwise the nearby
                    // section is used only when the driver's start and end city codes are equal,
                    // and two null codes count as equal.
                    matchDriverInfo?.let {
                        isNearBy =
                            it.driverStartPos?.cityCode == it.driverEndPos?.cityCode
                    }
                    val list = onResponse.data
                    when (val current =
                        if (isNearBy) list?.nearbyPassengers else list?.citywidePassengers) {
                        null -> {}
                        else -> if (current.total > 0 && current.itemList.isNotEmpty()) {
                            val itemList = current.itemList
                            // Prepends an entry with the hitch_match_discover_all text and the
                            // total count to the response's own item list before it is passed on.
                            itemList.add(
                                0, HitchDiscoveryItem(
                                    getApplication<Application>()
                                        .getString(R.string.hitch_match_discover_all),
                                    current.total,
                                    ""
                                )
                            )

                            val event = HitchTempMatchOrderListUIEvent
                                .JumpToCheckMoreOrderEvent(isNearBy, current)
                            submitSingleEvent(event)
                        } else {
                            // A zero total or an empty item list shows the no-more-orders toast,
                            // while a null section does nothing.
                            submitSingleEvent(
                                HitchTempMatchOrderListUIEvent.ToastEvent(
                                    getApplication<Application>()
                                        .getString(R.string.hitch_no_more_orders)
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * 是否弹出提示框
     */
    private fun shouldShowNoticeDialog() = 2 == auditStatus ||
            1 != auditStatus &&
            driverType == 1 &&
            auditType == 3 && !newDriver

    /**
     * 错误视图点击后逻辑
     */
    private fun retryAfterError() {
        // The package list is reloaded only when one is shown, with animation event 2 sent first.
        if (!uiState.value?.packageOrders.isNullOrEmpty()) {
            submitSingleEvent(
                HitchTempMatchOrderListUIEvent.PackageListAnimalEvent(
                    2
                )
            )
            // 重新请求拼单列表
            getPackageOrderList()
        }

        // afterPageRequest hides this loading indicator when the list request ends.
        showLoading()
        // Re-fetches from page 1, as one page, about as many rows as were loaded at 10 per page,
        // capped by pickOrderListMaxSize (default 20). Example: pageIndex 3 gives 20, kept since
        // it does not exceed 20; pageIndex 4 gives 30, which exceeds it and falls back to 10;
        // pageIndex 1 gives 0, sent as 10.
        val count = (pageIndex - 1) * 10
        val max = MainConfigMgr.getCachedMainConfig(getApplication<Application>())?.pickOrderListMaxSize ?: 20
        val totalSize = if (count > max) 10 else count

        // isRefresh sends no displayed ids and skips the spinner state, and specialRequestV1
        // forces list mode 1. Afterwards pageIndex counts from 1 again.
        getMatchPageData(
            isRefresh = true,
            pageSize = if (totalSize <= 0) 10 else totalSize,
            specialRequestV1 = true
        )
    }

    /**
     * 请求拼单列表数据
     */
    private fun getPackageOrderList() {
        // Only the newest package request is kept; a cancelled one applies nothing.
        if (packageJob != null) packageJob?.cancel()
        packageJob = viewModelScope.launch {

            // Gives the package request a session id even when it runs before any list request has
            // set one.
            if (pageSessionId.isEmpty()) {
                pageSessionId = UUID.randomUUID().toString().uppercase(Locale.getDefault())
            }

            // Without a journey id the job ends with the package state unchanged.
            if (driverJourneyId.isEmpty()) return@launch
            HitchDriverRepo.getPackageOrderByDriverOrder(
                driverJourneyId,
                pageSessionId
            ).let { response ->
                if (response.isSuccess) {
                    // The state update runs on Default, while packageDriverInfo is stored here.
                    // clickPackageOrder and the package tracking use the driver from the latest
                    // successful response.
                    viewModelScope.launch(Dispatchers.Default) {
                        onPackageOrdersResponse(response)
                    }
                    packageDriverInfo = response.data?.driver
                    // A fresh package list is exposed again from its first position.
                    exposedPackageIndexes.clear()
                } else {
                    // A failed request leaves an empty package list rather than the old one.
                    viewModelScope.launch(Dispatchers.Default) {
                        onPackageOrderFailed()
                    }
                }
            }
        }
    }


    /**
     * The bounds check uses the state as read now. The new list is built in a Default coroutine,
     * from the state read there, without the removed index.
     */
    private fun removePackageOrder(index: Int) {
        val size = uiState.value?.packageOrders?.size ?: 0
        if (index < 0 || index >= size) {
            return // 越界直接返回
        }
        viewModelScope.launch(Dispatchers.Default) {
            val old = uiState.value ?: HitchTempMatchOrderListUIState()
            val packageOrders = ArrayList<PackageOrderInfo>()
            old.packageOrders?.forEachIndexed { i, order ->
                if (i != index) packageOrders.add(order)
            }
            setUiState(
                old.copy(
                    packageOrders = packageOrders
                )
            )
        }
        // When the last package is removed, animation event 2 is also sent.
        if (size == 1) {
            submitSingleEvent(
                HitchTempMatchOrderListUIEvent.PackageListAnimalEvent(
                    2
                )
            )
        }
    }

    /**
     * 点击订单，跳转订单详情
     */
    private fun clickDriverOrder(
        position: Int,
        info: DriverMatchOrderInfo
    ) {
        // The seen mark and its persisted record are updated before the jump event goes out.
        markOrderHasSee(info)

        // Counts rows of view type 1 that carry an order. The detail page receives this as the
        // total, and tracking sends it as list_pax_journey_num.
        val hitchTypeCount = uiState.value?.orderState?.listData
            ?.filter { it.type == 1 }
            ?.mapNotNull { it.orderInfo }?.size ?: 0

        // Mutates the shared matchDriverInfo with this order and its position. Nothing is opened
        // before a response has filled it, though the click is still tracked.
        matchDriverInfo?.let { driverInfo ->
            driverInfo.matchOrder = info
            driverInfo.carPoolText = info.carPoolText
            driverInfo.type = 1
            driverInfo.index = position
            driverInfo.sortType = rankType
            // hitchPercent is only overwritten by a positive value.
            if (info.hitchPercent > 0) {
                driverInfo.hitchPercent = info.hitchPercent
            }
            // The rank passed to the detail page is 1-based.
            driverInfo.beforeUbt = UbtDriverBeforeEntity(position + 1, hitchTypeCount)

            submitSingleEvent(
                HitchTempMatchOrderListUIEvent.JumpOrderDetailEvent(driverInfo)
            )
        }

        trackOrderClick(info, position, hitchTypeCount)
    }

    /**
     * 点击拼单，跳转拼单详情
     */
    private fun clickPackageOrder(
        position: Int,
        info: PackageOrderInfo?
    ) {
        // Needs both the package and the driver from the last package response; without either,
        // the click is neither tracked nor opened.
        info ?: return
        val currentDriverInfo = packageDriverInfo ?: return
        currentDriverInfo.type = 1
        val ubt = BeforeUbtEntity()
        ubt.rank = position + 1
        // totalNum is the number of packages shown at the moment of the click.
        ubt.totalNum = uiState.value?.packageOrders?.size ?: 0
        ubt.pageSessionId = pageSessionId
        ubt.sourceBeforeReply = 1

        info.beforeUbt = ubt
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_PAX_ORDER_PACKAGE,
            buildPackageUbtParams(position, info)
        )

        submitSingleEvent(
            HitchTempMatchOrderListUIEvent.JumpPackageOrderDetailEvent(
                info,
                currentDriverInfo,
                position
            )
        )
    }

    /**
     * Sends two click events for a listed order. The full location event always goes out, followed
     * by either the journeyType 2 event or the general content event.
     */
    private fun trackOrderClick(
        info: DriverMatchOrderInfo,
        position: Int,
        hitchTypeCount: Int
    ) {
        val lat = info.startAddr?.lat ?: ""
        val lon = info.startAddr?.lon ?: ""
        val latitude = info.endAddr?.lat ?: ""
        val longitude = info.endAddr?.lon ?: ""
        val operateTime = info.startTime
        val passengerCount = info.passengerCount
        val journeyId = info.journeyId
        val hitchPercent = info.hitchPercent
        val isCarPool = info.isCarPool
        val drivorderId = driverJourneyId

        val map = MatchOrderInfoUbtEntity()
        map.departureLat = lat
        map.departureLon = lon
        map.destinationLat = latitude
        map.destinationLon = longitude
        map.departTime = operateTime
        map.passenger = passengerCount
        map.orderId = journeyId
        map.orderNum = position
        map.matching = hitchPercent
        map.IsShare = isCarPool
        map.reqid = matchDriverInfo?.reqid ?: ""
        map.pageSessionId = pageSessionId
        map.traceid = matchDriverInfo?.traceid ?: ""
        map.drivorderId = drivorderId

        // Coordinates are formatted as lon,lat, and a string that starts or ends with a comma has
        // a missing half, so it becomes empty. Example: lon 120.1 with no lat gives 120.1 followed
        // by a comma, which is dropped.
        val endAddr = "${info.endAddr?.lon ?: ""},${info.endAddr?.lat ?: ""}"
        val start = "${info.startAddr?.lon ?: ""},${info.startAddr?.lat ?: ""}"
        val validatePassenger =
            if (endAddr.startsWith(",")) null else if (endAddr.endsWith(",")) null else endAddr
        val validatePassenger1 =
            if (start.startsWith(",")) null else if (start.endsWith(",")) null else start
        val percent = info.hitchPercent
        // Negative rates are clamped to 0, and a rate of 0 is sent as an empty hitchRate.
        val hitchPercent1 = max(percent, 0.0)

        // pageNum and rank are floored at 1. pageSessionId here carries sessionId, the session
        // renewed by autoRefresh.
        val updateValue = hashMapOf(
            "PassengerEndLocation" to (validatePassenger ?: ""),
            "PassengerStartLocation" to (validatePassenger1 ?: ""),
            "passenger_start_address_distance" to info.startDistance,
            "passenger_end_address_distance" to info.endDistance,
            "hitchRate" to (if (hitchPercent1 == 0.0) "" else hitchPercent1.toString()),
            "end_plan_start_time" to info.endPlanStartTime,
            "start_plan_start_time" to info.startPlanStartTime,
            "driverProFarePrice" to info.price.toString(),
            "driverProPoolFarePrice" to info.driverProPoolFarePrice.toString(),
            "endCityCode" to (info.endAddr?.cityCode ?: ""),
            "startCityCode" to (info.startAddr?.cityCode ?: ""),
            "pax_journey_guid" to info.journeyId,
            "isNew" to if (info.hasNewTag) "1" else "0",
            "source_before_reply" to "7",
            "pageNum" to max(info.pageIndex, 1).toString(),
            "rank" to max(position + 1, 1).toString(),
            "pageSessionId" to sessionId,
            "driv_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
            "DriverEndLocation" to (matchDriverInfo?.driverEndPos?.let { "${it.lon ?: ""},${it.lat ?: ""}" }
                ?.let { if (it.startsWith(",")) null else if (it.endsWith(",")) null else it }
                ?: ""),
            "DriverStartLocation" to (matchDriverInfo?.driverStartPos?.let { "${it.lon ?: ""},${it.lat ?: ""}" }
                ?.let { if (it.startsWith(",")) null else if (it.endsWith(",")) null else it }
                ?: ""),
            "driverPlanStartTime" to (matchDriverInfo?.driverStartTime ?: ""),
            "is_already_car_pool" to "0",
            "list_pax_journey_num" to hitchTypeCount.toString(),
            "endBussinessArea" to (info.endAddr?.poiInfo ?: "")
        )

        // When the driver start is missing, the order's own ubtDriverStartPosition is used instead
        // if it passes the same comma check.
        if (TextUtils.isEmpty(updateValue["DriverStartLocation"])) {
            val position = info.ubtDriverStartPosition
            var validatePos = if (position.isNullOrEmpty()) null else {
                when {
                    position.startsWith(",") -> null
                    position.endsWith(",") -> null
                    else -> position
                }
            }
            validatePos?.let {
                updateValue["DriverStartLocation"] = it
            }
        }

        // An empty business area, or the literal text null, falls back to endPositionName under
        // the same rule.
        if (TextUtils.isEmpty(updateValue["endBussinessArea"]) || updateValue["endBussinessArea"] == "null") {
            val poiInfo = info.endPositionName
            if (poiInfo != null) {
                var validatePoi = if (poiInfo.isEmpty() || poiInfo == "null") null else poiInfo
                validatePoi?.let {
                    updateValue["endBussinessArea"] = it
                }
            }
        }

        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIVER_SEEK_ORDER_CONTENT_NEW,
            updateValue
        )

        // journeyType 2 orders get their own event, with subBizType 101 sent as 2 and any other
        // value as 1.
        if (info.journeyType == 2) {
            // HB类型订单上报
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EXPRESS_DRIVER_SEEK_LIST_HBIRD_ORDER,
                "hbird_order_show_source" to "7",
                "sub_biz_type" to if (info.subBizType == 101) "2" else "1"
            )
        } else {
            val percent = info.hitchPercent
            // Only a positive rate is sent; zero or negative becomes an empty string.
            val validatePercent =
                if (percent > 0) percent.toString() else ""
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_DRIVER_SEEK_ORDER_CONTENT,
                hashMapOf(
                    "driv_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
                    "card_rank" to position.plus(1).toString(),
                    "rank" to position.plus(1).toString(),
                    "source" to "1",
                    "user_new_id" to (DBAccessor.getInstance().userDBAccessor.userNewId ?: ""),
                    "city_tab_type" to (if (info.startAddr?.cityCode == info.endAddr?.cityCode) "1" else "2"),
                    "pax_journey_guid" to (info.journeyId),
                    "chosen_filter" to chosenFilter().toString(),
                    "drive_route_list_source" to routeListSource,
                    "exclusive_price" to info.price.toString(),

                    "journey_type" to info.journeyType.toString(),

                    "driverPlanStartTime" to (matchDriverInfo?.driverStartTime ?: ""),

                    "start_start_distance" to info.startDistance,

                    "earliest_plan_start_time" to info.startPlanStartTime,

                    "carpool_before_reply_list_source" to "0",

                    "latest_plan_start_time" to info.endPlanStartTime,

                    "shared_price" to info.driverProPoolFarePrice.toString(),

                    "end_end_distance" to info.endDistance,

                    "driv_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),

                    "passenger_start_address" to (info.startAddr?.shortAddr
                        ?: info.startAddr?.longAddr
                        ?: ""),

                    "passenger_end_address" to (info.endAddr?.shortAddr
                        ?: info.endAddr?.longAddr
                        ?: ""),

                    "carpool_before_after_list_source" to "",
                    "session_id" to sessionId,
                    "hitch_rate" to validatePercent,
                    "isNew" to if (info.hasNewTag) "1" else "0",
                    "PageNum" to max(info.pageIndex, 1).toString()
                )
            )
        }
    }

    /**
     * 上报相关UBT
     */
    private fun exposeDriverOrder(position: Int, entity: HitchMatchDriverEntity) {
        // Rows without an order, such as the tip row, report nothing and are not recorded.
        val orderInfo = entity.orderInfo ?: return
        // The key is the hash of journeyId joined with requestType. Each order reports once per
        // list session, even when its row is bound again while scrolling.
        val key = (orderInfo.journeyId + orderInfo.requestType).hashCode().toString()
        if (mCacheOrderItemExposeMap.contains(key)) return
        val isExpressDriver = entity.orderInfo?.journeyType == 2
        // journeyType 2 rows send only the express exposure. Every other row sends the item
        // exposure, and journeyType 4 rows also send the taxi recommendation.
        if (isExpressDriver) {
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_SEEK_LIST_HBIRD_ORDER,
                "hbird_order_show_source" to "7",
                "sub_biz_type" to if (orderInfo.subBizType == 101) "2" else "1"
            )
        } else {
            val currentParams = HashMap<String, String>().apply {
                put("driv_journey_guid", matchDriverInfo?.driverGuid ?: "")
                put("card_rank", "${position + 1}")
                put("rank", "${position + 1}")
                put("source", "1")
                put("user_new_id", DBAccessor.getInstance()?.userDBAccessor?.userNewId ?: "")
                put("city_tab_type", if (entity.orderInfo?.startAddr?.cityCode == entity.orderInfo?.endAddr?.cityCode) "1" else "2")
                put("pax_journey_guid", orderInfo.journeyId)
                put("chosen_filter", "${chosenFilter()}")
                put("drive_route_list_source", routeListSource)
                put("exclusive_price", "${orderInfo.price}")
                put("journey_type", "${orderInfo.journeyType}")
                put("driverPlanStartTime", matchDriverInfo?.driverStartTime ?: "")
                put("start_start_distance", orderInfo.startDistance)
                put("earliest_plan_start_time", orderInfo.startPlanStartTime)
                put("carpool_before_reply_list_source", "0")
                put("latest_plan_start_time", orderInfo.endPlanStartTime)
                put("shared_price", "${orderInfo.driverProPoolFarePrice}")
                put("end_end_distance", orderInfo.endDistance)
                put("driv_journey_guid", matchDriverInfo?.driverGuid ?: "")

                val passengerStart = orderInfo.startAddr?.shortAddr
                    ?: orderInfo.startAddr?.longAddr
                    ?: ""
                put("passenger_start_address", passengerStart)

                val passengerEnd = orderInfo.endAddr?.shortAddr
                    ?: orderInfo.endAddr?.longAddr
                    ?: ""
                put("passenger_end_address", passengerEnd)

                put("session_id", sessionId)
                put("hitch_rate", orderInfo.hitchPercent.takeIf { it > 0.0 }?.toString() ?: "")
            }

            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.HITCH_DRIVER_MATCH_ORDER_ITEM_EXPOSE,
                currentParams
            )
            // 出租车推荐订单曝光
            if (entity.orderInfo?.journeyType == 4) {
                val params = mapOf(
                    "card_rank" to "${position + 1}",
                    "orderId" to orderInfo.journeyId
                )
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_TAXI_RECOMMEND,
                    *params.toList().toTypedArray()
                )
            }
        }
        // The key is stored after sending, in both branches.
        mCacheOrderItemExposeMap.add(key)
    }

    /**
     * 上报相关UBT
     */
    private fun exposePackageOrder(index: Int, info: PackageOrderInfo?) {
        // Each package position reports once, until getPackageOrderList succeeds again and clears
        // the set.
        if (exposedPackageIndexes.contains(index)) return
        HitchUbt.trackExposeHash(
            HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_ORDER_PACKAGE,
            buildPackageUbtParams(index, info)
        )
        exposedPackageIndexes.add(index)
    }

    /**
     * 组装拼单 UBT 参数
     */
    private fun buildPackageUbtParams(
        index: Int,
        info: PackageOrderInfo?
    ): HashMap<String, String> {

        // rank is 1-based. The income sum keeps only positive prices, so [30, null, 25] gives 55,
        // and the passenger sum treats counts the same way. With no passengers list, the count
        // stays null and is sent as the text null.
        val rank = index + 1

        // 预计拼单收益
        val bidTotal =
            info?.passengers?.map { it.driverProPoolFarePrice ?: 0 }
                ?.filter { it > 0 }
                ?.sum() ?: 0

        // 预计拼单人数
        val passengerCount =
            info?.passengers?.map { it.passengerCount ?: 0 }
                ?.filter { it > 0 }
                ?.sum()

        val driverInfo = packageDriverInfo

        // Driver coordinates are sent as lon,lat without the comma check used in trackOrderClick,
        // so a missing side leaves a bare comma.
        val driverStart =
            "${driverInfo?.startAddr?.lon ?: ""},${driverInfo?.startAddr?.lat ?: ""}"

        val driverEnd =
            "${driverInfo?.endAddr?.lon ?: ""},${driverInfo?.endAddr?.lat ?: ""}"

        val bonusAmount = info?.totalBounty ?: 0

        val passengers = info?.passengers

        val hitchPercent = info?.hitchPercent ?: 0.0

        // Only the first two passengers' ids and the first passenger's plan times are sent, with
        // missing ones as empty strings. package_type defaults to 1.
        return hashMapOf(
            "bonus_amount" to bonusAmount.toString(),
            "pageSessionId" to pageSessionId,
            "source_before_reply" to "7",
            "driv_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
            "driv_user_guid" to (DBAccessor.getInstance()?.userDBAccessor?.userGuid ?: ""),
            "driver_user_new_id" to (DBAccessor.getInstance()?.userDBAccessor?.userNewId ?: ""),
            "rank" to rank.toString(),
            "rank_type" to rankType.toString(),
            "driverProPoolFarePrice" to bidTotal.toString(),
            "start_plan_start_time" to (passengers?.getOrNull(0)?.startPlanStartTime ?: ""),
            "end_plan_start_time" to (passengers?.getOrNull(0)?.endPlanStartTime ?: ""),
            "driverPlanStartTime" to (driverInfo?.startTime ?: ""),
            "hitchRate" to hitchPercent.toString(),
            "DriverStartLocation" to driverStart,
            "DriverEndLocation" to driverEnd,
            "first_passenger_order_id" to (passengers?.getOrNull(0)?.journeyId ?: ""),
            "second_passenger_order_id" to (passengers?.getOrNull(1)?.journeyId ?: ""),
            "package_order_num" to (passengers?.size ?: 0).toString(),
            "package_passenger_num" to passengerCount.toString(),
            "package_id" to (info?.packageId ?: ""),
            "package_type" to (info?.packageOrdersScene ?: 1).toString()
        )
    }

    /**
     * 当前列表中已展示订单的 journeyId 集合
     */
    private fun getDisplayedJourneyIds(): ArrayList<String> {
        // Rows without orderInfo, such as the tip row, are skipped. The result goes with the
        // request as the list of journeys already shown.
        val displayedParams = ArrayList<String>()
        uiState.value?.orderState?.listData?.forEach {
            it.orderInfo ?: return@forEach

            displayedParams.add(it.orderInfo!!.journeyId)
        }
        return displayedParams
    }


    private fun chosenFilter(): Int = when (rankType) {
        2 -> 3  // 当 rankType 为 2
        3 -> 4  // 当 rankType 为 3
        4 -> 2  // 当 rankType 为 4
        else -> 1 // 默认情况为 1
    }

    /**
     * 清除本地保存的已查看订单记录
     */
    private fun clearHasSeeData() {
        // Runs on the main dispatcher within viewModelScope.
        viewModelScope.launch(Dispatchers.Main) {
            HitchSp.getInstance().driverHasSeeOrderInCityTemporary = ""
        }
    }

    /**
     * Only clears the refreshing flag; showNormalMatchViews sets the list itself.
     */
    private fun onMatchDataLoaded() {
        setUiState(
            (uiState.value ?: HitchTempMatchOrderListUIState()).copy(
                isRefreshing = false
            )
        )
    }

    /**
     * A success without data always shows the empty view and drops all rows, even during load
     * more.
     */
    private fun onMatchDataEmpty(isLoadMore: Boolean) {
        setUiState(
            (uiState.value ?: HitchTempMatchOrderListUIState()).copy(
                isRefreshing = false,
                orderState = HitchTempMatchOrderListUIState.OrderState(
                    showEmptyView = true,
                    showErrorView = false,
                    listData = emptyList(),
                    dataChanged = emptyList(),
                    isLoadMore = isLoadMore
                )
            )
        )
    }

    /**
     * The response is unused, because its message already went out as PluginErrorEvent.
     */
    private fun onPluginError(response: HiResponse<DriverMatchOrderList>) {
        setUiState(
            (uiState.value ?: HitchTempMatchOrderListUIState()).copy(
                isRefreshing = false
            )
        )
    }

    private fun onMatchRequestFailed() {
        setUiState(
            (uiState.value ?: HitchTempMatchOrderListUIState()).copy(
                isRefreshing = false
            )
        )
    }

    /**
     * A success without data sets packageOrders to null rather than an empty list.
     */
    private fun onPackageOrdersResponse(response: HiResponse<PackageOrderResponse>) {
        setUiState(
            (uiState.value ?: HitchTempMatchOrderListUIState()).copy(
                packageOrders = response.data?.packages
            )
        )
    }

    /**
     * Failure replaces any shown packages with an empty list.
     */
    private fun onPackageOrderFailed() {
        setUiState(
            (uiState.value ?: HitchTempMatchOrderListUIState()).copy(
                packageOrders = emptyList()
            )
        )
    }

    /** The page size a list request asks for unless it gives its own. */
    internal var requestPageSize = 10

    /**
     * Package-internal entry to the delayed retry chain. The argument is the number of retries
     * allowed after the first delayed request.
     */
    internal fun scheduleRetryOf(attempt: Int) = retryMatchList(attempt)

    /**
     * 延迟重新加载列表，列表为空时按剩余次数继续重试
     */
    private fun retryMatchList(attempt: Int) {
        // Each attempt waits 2000 ms on the main looper, then requests page 1 together with the
        // package list. The callback runs only when a response succeeds with an empty list,
        // retrying with one fewer attempt. Example: attempt 3, 2, 1, then 0, where no callback is
        // passed and the empty result is shown: at most four list requests.
        delayHandler.postDelayed({
            getMatchPageData(
                retryCallback = if (attempt <= 0) null else {
                    {
                        // retryCount only records the attempts still left.
                        retryCount = attempt - 1
                        retryMatchList(retryCount)
                    }
                }
            )
            getPackageOrderList()
        }, 2000L)
    }

    /**
     * 标记订单已查看，并保存最近查看的记录
     */
    private fun markOrderHasSee(info: DriverMatchOrderInfo) {
        // An order already marked as seen changes nothing.
        if (info.hasSee) return
        info.hasSee = true
        seeQueue.offer(info)
        // The queue holds at most 10 orders, so the oldest is dropped and loses its seen mark.
        if (seeQueue.size > 10) {
            seeQueue.poll()?.hasSee = false
        }

        // The whole queue is written to HitchSp as user guid and journey id records.
        // showNormalMatchViews reads these to restore seen marks on later pages.
        viewModelScope.launch {
            val list = mutableListOf<DriverOrderSee>()
            seeQueue.forEach { order ->
                val currentId = DBAccessor.getInstance()?.userDBAccessor?.userGuid
                list.add(DriverOrderSee(currentId, order.journeyId))
            }
            HitchSp.getInstance().driverHasSeeOrderInCityTemporary =
                JsonWrapper.toJson(list) ?: ""
        }
    }
}
