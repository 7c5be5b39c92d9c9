package com.cytavel.hitch.business.main.driver.presenter

import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.HitchDriverGuideLoginManager
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchCommonRouteTechTracker
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType4Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitchplatform.utils.PlugInUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.UUID

@FlowPreview
class HitchDriverSuccessPresenterImplV2 : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNewV2 {

    // 标记 可见页卡类型 默认智能排序
    private var cityTabType: Int = CityTabType.SMART_SORT

    // 订单列表请求的页码
    private var nextPageIndex = 1

    private var loadJob: Job? = null

    /**
     * hashCode makes the tag distinct for each presenter instance.
     */
    private val cacheTag: String = "HitchDriverSuccessPresenterImplV2.${hashCode()}"

    private var currentCityCode2: String? = null

    private var lastLength = Int.MAX_VALUE

    private var auditStatus = 0

    // 请求id
    private var requestId = ""

    private var cachedIndex: Int? = null

    // 标记当前tab页下标
    private var currentTabIndex: Int = 0

    internal val view: HitchDriverSuccessPresenterNewV2.View by lazy {
        getView<HitchDriverSuccessPresenter.View>() as HitchDriverSuccessPresenterNewV2.View
    }

    internal val routeAddressLiveData = MutableLiveData<HitchRouteAddress>()

    private var endAddress: HitchRouteAddress? = null
    private var refreshJob: Job? = null
    private var defaultSortType = SortType.NEASEST_FIRST
    private var neaPaxCount: Int = 0

    fun getRouteMatchData(
        isLoadMore: Boolean,
        journeyLineId: Long,
        sortMethod: Int,
        filters: List<Filters>,
        pageSize: Int,
        clickX: String,
        clickY: String,
        needShowLoading: Boolean
    ) {
        // Non-positive ids are only tracked, before any loading UI is shown. The reported page is
        // 1 for a fresh load.
        if (journeyLineId <= 0) {
            HitchCommonRouteTechTracker.trackParamsInvalid(
                "request_order_list_journey_line_id_empty",
                "",
                pageIndex = if (isLoadMore) nextPageIndex else 1
            )
            return
        }
        defaultSortType = sortMethod
        cityTabType = 4
        if (!isLoadMore) {
            nextPageIndex = 1
            // A fresh load starts at page 1 with a new upper-case UUID. Load-more keeps both the
            // request id and the page counter.
            requestId = UUID.randomUUID().toString().uppercase()
            if (needShowLoading) {
                view.showLoading()
            }
        }
        // Captured before launching, so every stale check compares against the tab that issued
        // this request, not the tab current when the response arrives.
        val requestTabIndex = currentTabIndex
        // Only one list request runs at a time. The cancelled one ends in the
        // CancellationException branch and shows nothing, though its finally block still runs.
        loadJob?.cancel()
        loadJob = coroutine?.launch {
            // Read once at launch. Item tags, tracking, refreshMask and layerInfo all use the page
            // this request asked for.
            val currentPageIndex = nextPageIndex
            try {
                val response = HitchDriverRepo.getDriverMatchOrderList(
                    cityCode = provideCurrentCityCode(),
                    pageIndex = currentPageIndex,
                    pageSize = pageSize,
                    sortType = sortMethod,
                    orderSelectMethod = 4,
                    requestType4Param = RequestType4Param(
                        journeyLineId = journeyLineId.toString(),
                        filters = filters,
                    ),
                    adCode = "",
                    requestSource = 1,
                    orderTypes = intArrayOf(1, 2),
                    suggestRequestCode = if (isLoadMore) view.getTabTitles() else emptyList(),
                    mapAppId = provideMapAppId(),
                    pageType = 2,
                    needCache = 0,
                    needRefresh = 0,
                    clickX = clickX,
                    clickY = clickY,
                    refreshMask = if (surpriseAppear && currentPageIndex > 1) 1 else null,
                    layerInfo = if (currentPageIndex > 1) provideAroundPaxExpInfo() else hashMapOf()
                )
                //tab变更，相应乱序
                if (checkRequestMatchDateStale(requestTabIndex)) {
                    return@launch
                }
                val data = response.data
                if (response.isSuccess() && data == null) {
                    HitchCommonRouteTechTracker.trackResponseInvalid(
                        "common_route_order_list",
                        journeyLineId.toString(),
                        currentPageIndex
                    )
                }
                // 请求失败时，若需引导登录且未登录，按空列表继续展示
                if ((!response.isSuccess() || data == null) &&
                    (response.isSuccess() || !HitchDriverGuideLoginManager.needGuideLogin() || isLogin)
                ) {
                    if (response.isSuccess().not()) {
                        HitchCommonRouteTechTracker.trackOrderListRequestFailed(
                            journeyLineId = journeyLineId.toString(),
                            pageIndex = currentPageIndex,
                            sortType = sortMethod,
                            responseCode = response.code,
                            errorMsg = response.msg ?: ""
                        )
                    }

                    // 命中插件错误码时弹出提示并透传错误信息
                    var msg = ""
                    // Only the plugin error code gets a toast and a message passed on. Any other
                    // failure reaches onServerError with an empty message.
                    if (response.code == PlugInUtil.getPlugInErrorCode()) {
                        PlugInUtil.showErrorToast(context = appContext, message = response.msg)
                        msg = response.msg ?: ""
                    }
                    view.onServerError(errorMsg = msg)
                    return@launch
                }
                val extendInfo = data?.extendInfo ?: HashMap()
                dealWithSurpriseData(extendInfo)
                hasRecommendMoreText = data?.recommendMoreText != null

                //记录今日登陆时间
                if (currentPageIndex == 1) {
                    // Set only when the first page loads, not on load-more.
                    currentLoginTime = System.currentTimeMillis().toString()
                }

                // When the request failed but login guidance is needed and the user is not logged
                // in, data is null here, so an empty DriverMatchOrderList is shown instead of an
                // error.
                val orderList = data ?: DriverMatchOrderList()
                val startLocation = MatchDriverInfo(
                    driverJourneyId = orderList.driverJourneyId,
                    mStartAddr = orderList.startAddr,
                    mEndAddr = orderList.endAddr,
                    betweenDistance = null,
                    orderStatus = 0,
                    freLineIndex = orderList.freLineIndex,
                    commonRouteTraceId = orderList.traceid,
                    reqId = orderList.reqid,
                    driverCityCode = provideCurrentCityCode(),
                    startTime = orderList.startTime
                )
                startLocation.journeyLineId = journeyLineId.takeIf { it > 0 }?.toString() ?: ""
                matchDriverInfo = startLocation

                // Checked again before the list is tagged and delivered, in case the tab changed
                // while earlier steps ran.
                if (checkRequestMatchDateStale(requestTabIndex)) {
                    return@launch
                }
                // Entries from externalList are marked orderType 1. Both lists get this page index
                // and requestType 4.
                orderList.externalList?.forEach {
                    it.orderType = 1
                    it.pageIndex = currentPageIndex
                    it.requestType = 4
                }
                orderList.list?.forEach {
                    it.pageIndex = currentPageIndex
                    it.requestType = 4
                }
                notifyRouteOrders(
                    orderList,
                    orderList.payProductBanner,
                    isLoadMore,
                    orderList.hasNext,
                    nextPageIndex,
                    requestTabIndex
                )
                // Called only when the server reports no further pages.
                if (!orderList.hasNext) {
                    view.setBottomGone(false)
                }
            } catch (e: CancellationException) {
                // 请求被取消时不做处理
            } catch (e: Exception) {
                // A failure for a tab that is no longer current is neither tracked nor shown.
                if (checkRequestMatchDateStale(requestTabIndex)) {
                    return@launch
                }
                HitchCommonRouteTechTracker.trackOrderListRequestFailed(
                    journeyLineId = journeyLineId.toString(),
                    pageIndex = currentPageIndex,
                    sortType = sortMethod,
                    errorMsg = e.message ?: e.javaClass.simpleName
                )
                view.onRequestError()
            } finally {
                // Mirrors the fresh-load branch above. It also runs on cancel and on early
                // returns, and even when needShowLoading was false.
                if (!isLoadMore) {
                    view.hideLoading()
                }
            }
        }
    }
}
