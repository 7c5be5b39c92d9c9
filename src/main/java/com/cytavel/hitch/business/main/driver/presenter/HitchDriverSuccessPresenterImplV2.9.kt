package com.cytavel.hitch.business.main.driver.presenter

import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.v2.util.HitchRouteTabUtil
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchImageBanner
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.io.Serializable
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 司机端首页P层实现 V2
 * 实现基础的初始化逻辑、订单列表Tab切换和基础UI展示
 */
@FlowPreview
class HitchDriverSuccessPresenterImplV2(
    private val view: HitchDriverSuccessPresenterNewV2.View,
    private val orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM,
    val routeAddressLiveData: MutableLiveData<HitchRouteAddress>
) : HitchDriverSuccessPresenterNewV2, HitchBaseMapPresenterImpl() {

    companion object

    /**
     * The timestamp defaults to creation time in milliseconds as a string, and is read back with
     * toLongOrDefault.
     */
    class LastSelectedTabCache : Serializable {
        var tabIndex: Int? = null
        var timestamp: String? = System.currentTimeMillis().toString()
    }

    /** 当前Tab索引 */
    private var currentTabIndex: Int = 0

    // 定义3个数据缓存队列
    private val inCityOrderQueue: Queue<DriverMatchOrderInfo> = LinkedList()      // 同城推荐队列
    private val crossCityOrderQueue: Queue<DriverMatchOrderInfo> = LinkedList()   // 跨城推荐队列
    private val routeTabOrderQueue: Queue<DriverMatchOrderInfo> = LinkedList()    // 路线推荐队列

    private var currentPage2: Int = 0
    private var cityTabType: Int = 0    // Tab类型
    private var nextPageIndex: Int = 0
    private var hasLoadedOrders: Boolean = false      // 是否已加载订单
    private var refreshJob: Job? = null
    private var lastLength: Int = 0
    private var cancelJob: Job? = null
    /** 首次初始化选中 Tab 完成前为 true */
    private var tabInitPending = true

    /**
     * 初始化读取上次选中的 Tab
     */
    override fun initSelectedTab() {
        val spConfig = HitchSPConfig
        val driverId = spConfig.getLastSelectedTabKey()
        val cacheJson = spConfig.hitchSp().getString(driverId) ?: ""
        // A missing key gives "", and unparsable JSON gives null. Either way, or with a null
        // tabIndex, the else branch selects tab 0.
        val cache = JsonWrapper.fromJsonOrNull(cacheJson, LastSelectedTabCache::class.java)
        if (cache != null && cache.tabIndex != null) {
            // On the first pass, a cached tab 1 clears hasLoadedOrders so that tab loads its
            // orders again.
            if (tabInitPending && cache.tabIndex == 1) {
                hasLoadedOrders = false
            }
            val routeEnabled = HitchRouteTabUtil.isRouteTabEnabled()
            // A null or non-numeric timestamp counts as 0L, so the expiry check gets the epoch.
            val isInRouteInputExpired = HitchRouteTabUtil.isRouteInputExpired(cache.timestamp.toLongOrDefault(0L))
            // 缓存为路线 Tab 时，按路线 Tab 开关与输入时间决定是否回退到 Tab 0
            val shouldResetRouteTab =
                cache.tabIndex == 3 &&
                        (!routeEnabled || (tabInitPending && !isInRouteInputExpired))
            // 进程内已主动点过路线 Tab（且路线 Tab 功能开关仍开启）→ 保留，不被 SP 覆盖
            val retainMemoryRouteTab = !tabInitPending &&
                    currentTabIndex == 3 && routeEnabled && view.isRouteTabManuallySelected()

            // Precedence: a route tab the user picked in this process wins, then the reset to tab
            // 0, then the cached index. The reset applies only when the cached index is 3.
            val tabIndex = if (retainMemoryRouteTab) 3
                           else if (shouldResetRouteTab) 0
                           else cache.tabIndex ?: 0
            if (retainMemoryRouteTab) {
                Logger.info(
                    "HitchDriverSuccessPresenterImplV2",
                    "进程内已选态优先,跳过SP覆盖 currentTabIndex为$currentTabIndex,spTabIndex为${cache.tabIndex},routeTabEnabled为$routeEnabled"
                )
            }
            // Stored before both selectTab calls, so the presenter, the view and the badge all use
            // the same index.
            currentTabIndex = tabIndex

            selectTab(currentTabIndex)
            view.selectTab(currentTabIndex)
            view.updateTabBadge(currentTabIndex)
        } else {
            currentTabIndex = 0
            selectTab(0)
            view.selectTab(0)
            view.updateTabBadge(0)
        }
        // 无论哪条路径，本轮处理完毕即解除 tabInitPending
        if (tabInitPending) {
            tabInitPending = false
        }
        // Exposure is tracked one second after selection. With a null coroutine scope nothing is
        // tracked.
        coroutine?.launch {
            delay(1000)
            trackCityTypeTabExpose()
        }
    }

    /**
     * 根据匹配结果展示司机订单列表
     */
    private suspend fun showRouteMatchListViews(
        matchOrderList: DriverMatchOrderList,
        hasNext: Boolean,
        pageIndex: Int,
        isLoadMore: Boolean,
        imageBanner: DriverMatchImageBanner?,
        requestTabIndex: Int,
    ){
        // 协程恢复点：tab 已被切走则丢弃这批结果，避免数据串台
        if (isTabChanged(requestTabIndex)) return
        var list: MutableList<HitchMatchDriverEntity>?

        val externalList = (matchOrderList.list ?: emptyList())
        // inList takes matchOrderList.externalList and externalList takes matchOrderList.list. In
        // the merge below, the `list` entries come first.
        val inList = (matchOrderList.externalList ?: emptyList())

        // 常规列表与外部列表均为空
        if (externalList.isEmpty() && inList.isEmpty()) {
            // The list is shown empty only when a one-click publish card exists. A load-more on
            // page 1 or below shows nothing.
            if (matchOrderList.oneClickPublishCard != null) {
                if (pageIndex > 1) {
                    view.showDriverOrderList(emptyList(), isLoadMore, matchOrderList.recommendMoreIndex, null)
                    view.setBottomGone(false)
                    nextPageIndex = pageIndex
                } else {
                    if (!isLoadMore) {
                        view.showDriverOrderList(
                            emptyList(),
                            false,
                            matchOrderList.recommendMoreIndex,
                            null
                        )
                        nextPageIndex = pageIndex + 1
                    }
                }
            }

            if (pageIndex > 1) {
                view.setBottomGone(false)
            } else {
                view.onPageResume()
            }

            // Every empty result sets nextPageIndex to pageIndex, so the same page is requested
            // next time.
            nextPageIndex = pageIndex
            return
        }

        // 非分页清空队列
        if (!isLoadMore) {
            // Types 2 and 3 clear both city queues and type 4 clears the route queue. Any other
            // type leaves the queues as they are.
            when (cityTabType) {
                2, 3 -> {
                    crossCityOrderQueue.clear()
                    inCityOrderQueue.clear()
                }

                4 -> routeTabOrderQueue.clear()
            }
        }

        // 后台线程：读取用户ID与SP中已看过的订单列表
        val orderSeeInfo = withContext(Dispatchers.IO) {
            val driverId = DBAccessor.getInstance().getUserDBAccessor().userGuid
            val readIds = JsonUtils.parseList(
                when {
                    cityTabType == 2 -> HitchSp.driverSp().driverOrderHasSeeDataForInCity
                    cityTabType == 3 -> HitchSp.driverSp().driverOrderHasSeeDataForCrossCity
                    cityTabType == 4 -> HitchSp.driverSp().driverOrderHasSeeDataForRouteTab
                    else -> ""
                }, DriverOrderSee::class.java
            )
            Pair(driverId, readIds)
        }

        // 协程恢复点：tab 已被切走则丢弃这批结果，避免数据串台
        if (isTabChanged(requestTabIndex)) return
        val transformAction: (DriverMatchOrderInfo) -> HitchMatchDriverEntity = { orderInfo ->
            buildMatchDriverEntity(orderInfo, orderSeeInfo)
        }

        // 列表转换
        val inOrders = (inList).map { item ->
            item.let { transformAction(it) }
        }.toMutableList()

        list = (externalList).map { item ->
            item.let { transformAction(it) }
        }.toMutableList()

        //邀请提示文案
        if (matchOrderList.recommendMoreText != null && inOrders.isNotEmpty()) {
            val textOrder = DriverMatchOrderInfo(
                recommendMoreText = matchOrderList.recommendMoreText
            ).apply {
                orderType = 2
            }
            val item = HitchMatchDriverEntity(
                18,
                textOrder
            )
            inOrders.let { items ->
                items.add(0, item)
            }
        }
        // 合并常规列表 + 外部列表
        list.addAll(inOrders)

        val list2 = list

        view.showDriverOrderList(
            list2,
            isLoadMore,
            matchOrderList.recommendMoreIndex,
            matchOrderList.oneClickPublishCard
        )
        // The page advances only after a non-empty result has been shown.
        nextPageIndex = pageIndex + 1
    }
}
