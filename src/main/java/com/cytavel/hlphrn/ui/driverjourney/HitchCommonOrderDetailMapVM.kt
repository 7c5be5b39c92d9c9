/*
 * Holds the state for polling a passenger's position on a driver's order map and for reporting
 * exposure. startPaxPositionPolling cancels any earlier job, then either returns null positions at
 * once or launches pollPaxPosition in the given scope. It keeps the Job so cancelPolling can stop
 * it. checkPositionUpdate pairs the newest position time with the local time it was first seen,
 * which separates fresh data from stale. reportExposure builds one exposure event from the entity
 * and sends it to HiUBT.
 */
package com.cytavel.hlphrn.ui.driverjourney

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 司机旅程地图 ViewModel
 */
class HitchCommonOrderDetailMapVM : DriverJourneyMapVM() {
    /** 乘客位置同步任务 */
    var paxPositionJob: Job? = null

    /**
     * 最新的位置信息是否是有效期内的
     */
    var isPositionFresh = false

    /** 乘客位置是否在轮询中 */
    var isPolling = false

    /** 是否已暴露给ubt */
    var isExposed = false

    /**
     * 最新位置的时间与记录该位置时的本地时间戳
     */
    var lastPosition = Pair(0L, 0L)

    /**
     * 检查乘客位置是否有更新
     * @param positions 当前位置列表
     * @return 位置是否有更新或仍在有效期内
     */
    fun checkPositionUpdate(
        positions: List<PositionItem>?,
    ): Boolean {
        // 位置列表为空时视为有更新
        if (positions.isNullOrEmpty()) {
            return true
        }

        // A time that fails to parse counts as 0, so the newest parseable time wins; for example,
        // "100", "abc" and "250" give 250.
        val globalLastestPositionTime = positions.maxOf { it.positionTime.toLongOrNull() ?: 0L }
        // A stored time of 0 means nothing is recorded yet, so a list whose times all count as 0
        // is treated as new on every call. When the time repeats, the result stays true for 120000
        // ms after it was first seen: seen 90 s ago gives true, 130 s ago gives false.
        return if (lastPosition.first == 0L) {
            // 第一次判断新位置的时将刚拿到的位置刷新到最近位置中，同时记录当前时间
            lastPosition = Pair(globalLastestPositionTime, System.currentTimeMillis())
            true
        } else if (lastPosition.first != globalLastestPositionTime) {
            // 如果拿到的新位置的时间与最新位置的时间不一致，就刷新最新位置
            isPositionFresh = false
            // Only a changed time resets isPositionFresh; the first-sight branch leaves it as it
            // is.
            lastPosition = Pair(globalLastestPositionTime, System.currentTimeMillis())
            true
        } else {
            // 如果拿到的新位置时间与最近位置时间一致，就判断该位置是否是过期位置
            // 超过120秒取不到新位置时返回false
            System.currentTimeMillis() - lastPosition.second <= 1000 * 60 * 2
        }
    }

    /**
     * 开始轮询乘客位置
     *
     * 1. 取消上一次的轮询
     * 2. 如果不需要同步乘客位置，直接回调空位置
     * 3. 否则启动轮询协程
     *
     * @param entity 乘客位置信息
     * @param scope 协程作用域
     * @param fetcher 位置数据获取器
     * @param onPositionResult 收到位置后的回调
     * @param onToast 显示提示
     */
    fun startPaxPositionPolling(
        entity: ShowPaxPositionInfoEntity,
        scope: CoroutineScope,
        fetcher: PaxPositionFetcher,
        onPositionResult: (List<PositionItem>?) -> Unit,
        onToast: (String) -> Unit
    ) {
        // Cancelling first means each call leaves at most one polling job held by this VM, even
        // across repeated calls.
        cancelPolling()

        if (!entity.needSyncPaxPosition) {
            // No job starts on this path, and paxPositionJob stays null from the cancel above.
            onPositionResult(null)
            return
        }

        paxPositionJob = scope.launch {
            pollPaxPosition(
                fetcher = fetcher,
                entity = entity,
                vm = this@HitchCommonOrderDetailMapVM,
                onPositionResult = onPositionResult,
                onToast = onToast
            )
        }
    }

    /**
     * 取消乘客位置轮询
     */
    fun cancelPolling() {
        // Clearing the field after cancelling lets the next call start from a clean state; calling
        // this with no job does nothing.
        paxPositionJob?.cancel()
        paxPositionJob = null
    }

    /**
     * 上报乘客位置曝光事件
     * @param positionInfoBean 乘客位置信息
     * @param passengerShowStatus 乘客可见状态
     */
    fun reportExposure(
        positionInfoBean: ShowPaxPositionInfoEntity,
        passengerShowStatus: Int
    ) {
        // The event is tracked once per call, and nothing here reads or sets isExposed.
        ExposeEvent(
            "hitch_driver",
            "driv_pax_journey_detail",
            "hitch_pax_location",
            "hitch_pax_location",
            1
        ).apply {
            putBusinessInfo("pax_journey_status", "${positionInfoBean.orderStatus}")
            putBusinessInfo("pax_journey_guid", positionInfoBean.passengerJourneyGuid)
            putBusinessInfo("driv_journey_guid", positionInfoBean.driverJourneyGuid)
            // Any departureStatus other than 1, including unknown values, is reported as "0".
            putBusinessInfo("pax_journey_pickup_status", if (positionInfoBean.departureStatus == 1) "1" else "0")
            putBusinessInfo("pageVersion", "4")
            putBusinessInfo("passenger_show_status", "$passengerShowStatus")
        }.also(HiUBT.getInstance()::track)
    }

    companion object
}
