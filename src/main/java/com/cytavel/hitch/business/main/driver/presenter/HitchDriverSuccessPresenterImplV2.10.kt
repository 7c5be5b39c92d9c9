package com.cytavel.hitch.business.main.driver.presenter

import androidx.lifecycle.MutableLiveData
import com.cytavel.business.hitch.common.ext.preventFastClick
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.v2.viewmodel.HitchDriverFilterViewModel
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.receiver.HitchTcp
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.utils.showFastAuditActionDialog
import com.cytavel.hitch.utils.showFastAuditConfirmDialog
import com.cytavel.hitch.utils.showFastAuditTipDialog
import com.cytavel.hlph.biz.tcp.TcpMessageAPI
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.io.Serializable
import java.util.Queue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@FlowPreview
class HitchDriverSuccessPresenterImplV2 : HitchBaseMapPresenterImpl(),
    HitchDriverSuccessPresenterNewV2 {

    private lateinit var view: HitchDriverSuccessPresenterNewV2.View

    private lateinit var filterViewModel: HitchDriverFilterViewModel

    private var matchDriverInfo: MatchDriverInfo? = null

    /*** 出发时间来源 1：上次设置的时间 3：当前时间*/
    private var departureTimeModify: String = "3"
    private var lastLength: Int = 0

    /*** 2：同城 3：跨城 4：线路*/
    private var cityTabType = 0

    /*** 线路列表的排序类型*/
    private var defaultSortType = 0

    private var auditStatus: Int = -1

    /*** 各tab已看过的单子，每个最多保留10个*/
    private lateinit var inCityOrderQueue: Queue<DriverMatchOrderInfo>
    private lateinit var crossCityOrderQueue: Queue<DriverMatchOrderInfo>
    private lateinit var routeTabOrderQueue: Queue<DriverMatchOrderInfo>

    private var mainConfigInfo: MainConfigInfo? = null

    lateinit var orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM

    private lateinit var routeAddressLiveData: MutableLiveData<HitchRouteAddress>

    /**
     * 标记单子已经看过
     * @param orderInfo
     */
    fun markOrderHasSee(orderInfo: DriverMatchOrderInfo) {
        // Returning early on an already seen order keeps the same order from entering the queue
        // twice.
        if (orderInfo.hasSee) {
            return
        }

        // For a cityTabType other than 2, 3 or 4, the order is still marked seen but is neither
        // queued nor saved.
        orderInfo.hasSee = true
        if (cityTabType == 4) {
            routeTabOrderQueue.offer(orderInfo)
            // 保证队列的最大长度为10，新进一个旧的需要退出
            val needPollData: DriverMatchOrderInfo? =
                if (routeTabOrderQueue.size > 10) routeTabOrderQueue.poll() else null
            // The evicted order gets hasSee reset, so it shows as unseen again. Each tab keeps at
            // most 10 seen orders.
            needPollData?.hasSee = false
        } else if (cityTabType == 2) {
            inCityOrderQueue.offer(orderInfo)
            // 保证队列的最大长度为10，新进一个旧的需要退出
            val needPollData: DriverMatchOrderInfo? =
                if (inCityOrderQueue.size > 10) inCityOrderQueue.poll() else null
            needPollData?.hasSee = false
        } else if (cityTabType == 3) {
            crossCityOrderQueue.offer(orderInfo)
            // 保证队列的最大长度为10，新进一个旧的需要退出
            val needPollData: DriverMatchOrderInfo? =
                if (crossCityOrderQueue.size > 10) crossCityOrderQueue.poll() else null
            needPollData?.hasSee = false
        }


        // The whole queue is written each time, not just the new order. The JSON is built on
        // Dispatchers.Default before the save.
        coroutine?.launch {
            if (cityTabType == 4) {
                val orderHasSeeList = ArrayList<DriverOrderSee>(routeTabOrderQueue.size)
                routeTabOrderQueue.forEach {
                    orderHasSeeList.add(DriverOrderSee(driverId, it.journeyId))
                }

                HitchSp.dataSp().setDriverOrderHasSeeDataForRouteTab(withContext(Dispatchers.Default) {
                    orderHasSeeJsonRouteTab(orderHasSeeList)
                })
            } else if (cityTabType == 2) {
                val orderHasSeeList = ArrayList<DriverOrderSee>(inCityOrderQueue.size)
                inCityOrderQueue.forEach {
                    orderHasSeeList.add(DriverOrderSee(driverId, it.journeyId))
                }

                HitchSp.dataSp().setDriverOrderHasSeeDataForInCity(withContext(Dispatchers.Default) {
                    orderHasSeeJsonInCity(orderHasSeeList)
                })
            } else if (cityTabType == 3) {
                val orderHasSeeList = ArrayList<DriverOrderSee>(crossCityOrderQueue.size)
                crossCityOrderQueue.forEach {
                    orderHasSeeList.add(DriverOrderSee(driverId, it.journeyId))
                }

                HitchSp.dataSp().setDriverOrderHasSeeDataForCrossCity(withContext(Dispatchers.Default) {
                    orderHasSeeJsonCrossCity(orderHasSeeList)
                })
            }
        }
    }

    fun bindMatchOrder(orderInfo: DriverMatchOrderInfo, position: Int, sum: Int) {
        var tempMatchDriverInfo = matchDriverInfo
        // Does nothing until matchDriverInfo is set. The same object is modified and shown again
        // for each bound order.
        if (tempMatchDriverInfo != null) {
            tempMatchDriverInfo.matchOrder = orderInfo
            tempMatchDriverInfo.carPoolText = orderInfo.carPoolText
            tempMatchDriverInfo.type = cityTabType
            tempMatchDriverInfo.isReCallOrder = orderInfo.orderType == 1
            tempMatchDriverInfo.index = position
            tempMatchDriverInfo.sortType = when (cityTabType) {
                2 -> {
                    filterViewModel.getInCitySortType()
                }
                3 -> {
                    filterViewModel.getCrossCitySortType()
                }
                4 -> {
                    defaultSortType
                }
                else -> {
                    // Unknown tab types use the cross-city sort type.
                    filterViewModel.getCrossCitySortType()
                }
            }
            // A zero or negative hitchPercent keeps the value from the previous order.
            if (orderInfo.hitchPercent > 0) {
                tempMatchDriverInfo.hitchPercent = orderInfo.hitchPercent
            }
            // A null customStartPoint means the nearby start point is used.
            tempMatchDriverInfo.customStartPoint =
                if (filterViewModel.startPoint.isNearby) null else HitchRouteAddr.fromHLPHPOIAddress(
                    filterViewModel.startPoint.poiAddress)
            view.showMatchDriver(tempMatchDriverInfo)
            markOrderHasSee(orderInfo)
            trackJourneyItemUbt(orderInfo, position, sum)
        }
    }

    //进入页面初始化起始时间，有上次修改起始时间就上次修改的时间，否则就起始时间就是当前时间
    fun initStartTime() {
        HitchSPConfig.run {
            val key = lastStartTimeKey()
            val lastStartTime = hitchSp().getString(key) ?: ""
            // A cache that is missing, fails to parse or fails isStartTimeValid falls through to
            // the current-time branch.
            val cache = JsonWrapper.fromJsonOrNull(lastStartTime,
                LastStartTimeCache::class.java)?.takeIf { isStartTimeValid(it) }
            cache?.let {
                //可以使用缓存的起始时间
                setStartTime(it.startTime)
                departureTimeModify = "1"
            } ?: run {
                //使用当前时间
                departureTimeModify = "3"
                val earliestStartTime = getEarliestStartTime(isStatusIdle())
                //判断一下是否在禁止发布时间段
                mainConfigInfo?.run {
                    driverForbidTimeConfig?.run {
                        forbidPublishStartHour?.run {
                            val start = toInt()
                            mainConfigInfo?.run {
                                driverForbidTimeConfig?.run {
                                    forbidPublishEndHour?.run {
                                        val end = toInt()

                                        if (start < end) {

                                            // The window is only applied when start is before end
                                            // and 9 lies outside it, so the 9:00 replacement can
                                            // never itself fall inside the window. The window
                                            // covers hours start to end-1, plus exactly end:00.
                                            if (!(start <= 9 && 9 <= end)) {
                                                //最早出发时间落在禁止发布时段内时，改为9点出发
                                                if ((earliestStartTime.hourOfDay in start until end) || (earliestStartTime.hourOfDay == end && earliestStartTime.minuteOfHour == 0)) {
                                                    // Example: forbidden window 22 to 23 and earliest
                                                    // time 22:15. Today's 9:00 is already past, so the
                                                    // start moves to 9:00 tomorrow. With window 0 to 6
                                                    // and earliest 2:30, it moves to 9:00 the same day.
                                                    val last9LocalTime = earliestStartTime.withHourOfDay(9)
                                                        .withMinuteOfHour(0)
                                                    val next9LocalTime = last9LocalTime.plusDays(1)
                                                    setStartTime(if (earliestStartTime.millis >= last9LocalTime.millis) next9LocalTime.millis.toString() else last9LocalTime.millis.toString())
                                                    // Returning here skips the final setStartTime, so
                                                    // the shifted 9:00 time is not overwritten by the
                                                    // earliest time.
                                                    return
                                                }
                                            }

                                        }

                                    }
                                }
                            }


                        }
                    }
                }
                setStartTime(earliestStartTime.millis.toString())
            }
        }
    }


    class LastStartTimeCache : Serializable {
        var startTime: String? = null
        /**
         * Set when the object is constructed.
         */
        var timestamp: String? = System.currentTimeMillis().toString()
    }

    /*** 记录选中的下标，只接受0和1*/
    fun selectTab(selectedIndex: Int) {
        // Other values are ignored, and the previous selection is kept.
        if (selectedIndex == 0 || selectedIndex == 1) {
            lastLength = selectedIndex
        }
    }

    /**
     * 进入到地址切换界面
     */
    override fun clickEndAddress() {
        preventFastClick {
            // Without a context, nothing is shown or tracked.
            val context = context ?: return@preventFastClick
            // pageCount -1 submits the current address directly. Missing coordinates become 0.0
            // and a missing addrType becomes -1.
            if (pageCount == -1) {
                val addr = SearchHisInfo().also {
                    it.name = currentAddress?.shortAddress
                    it.address = currentAddress?.longAddress
                    it.lat = currentAddress?.lat?.toDoubleOrNull() ?: 0.0
                    it.lng = currentAddress?.lon?.toDoubleOrNull() ?: 0.0
                    it.cityCode = currentAddress?.cityCode
                    it.cityName = currentAddress?.cityName
                    it.adCode = currentAddress?.adCode
                    it.recommend = currentAddress?.recommend ?: false
                    it.poiId = currentAddress?.poiId
                    it.addrType = currentAddress?.addrType ?: -1
                }

                coroutine?.launch {
                    view.submitEndAddress(addr)
                }

            } else {

                // Values other than 0, 2 and 4 show no dialog, but the error click is still
                // tracked.
                when (pageCount) {
                    0 -> {

                        showFastAuditTipDialog(context)

                    }
                    2 -> {
                        showFastAuditConfirmDialog(
                            context,
                            onSelect = endAddressErrorHandler2(this@HitchDriverSuccessPresenterImplV2)
                        )
                    }
                    4 -> {

                        showFastAuditActionDialog(
                            context,
                            onSelect = endAddressErrorHandler1(this@HitchDriverSuccessPresenterImplV2)
                        )
                    }
                }

                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DRIVER_MAIN_END_ERROR,
                    "type" to "2")

            }
            // This is tracked on every click that has a context. pageEntry is 1 when sourceType is
            // "0", otherwise 2.
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DESTINATION,
                "pageEntry" to (if (sourceType == "0") 1 else 2).toString())
        }
    }

    fun initTcp() {
        // When coroutine is null, neither the TCP listener nor the flow collection is set up.
        coroutine?.let {
            TcpMessageAPI.registerIBusinessListener(initTcpListener(coroutine = it,
                presenter = this))
        }
        coroutine?.let { coroutineSupport ->
            HitchTcp.messageFlow().onEach {
                if (viewOrNull() != null) {
                    // A failure is caught so that an exception in onEach does not end the
                    // collection and stop later refreshes.
                    try {
                        loadMatchData()
                    } catch (e: Exception) {
                        // 刷新失败时不做处理
                    }
                }

            }.launchIn(coroutineSupport)
        }
    }

}
