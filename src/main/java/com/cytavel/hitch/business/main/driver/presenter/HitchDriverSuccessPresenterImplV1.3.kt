package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.google.gson.Gson
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.ext.toDoubleOrDefault
import java.util.LinkedList
import java.util.Queue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchDriverSuccessPresenterImplV1 constructor(
    val view: HitchDriverSuccessPresenterNew.View,
    private val timer: HitchTimer,
    private val contextLazy: Lazy<Context?>
) : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNew {

    companion object {
        const val ACROSS_CITY_MODE = 1
    }

    private var requestParam: RequestType2Param? = null

    private var count = 0
    private var clickFlag = false
    private var paused = false
    private var loadJob: Job? = null
    private var matchMainConfig: MainConfigInfo? = null
    private var routeAddrList: List<HitchRouteAddr>? = null
    private var orderTimeout = 0

    private var historyKeywords: ArrayList<String>? = null
    private var shortName: String? = null

    private var matchType = 0

    // matchType 为 2 时的已看订单；场景 30017 下只存起终点同城的订单
    private val pendingOrders: Queue<DriverMatchOrderInfo> = LinkedList<DriverMatchOrderInfo>()
    // matchType 为 3 时的已看订单；场景 30017 下只存起终点不同城的订单
    private val crossCityQueue: Queue<DriverMatchOrderInfo> = LinkedList<DriverMatchOrderInfo>()
    // 场景 30017 下的全部已看订单
    private val matchedOrders: Queue<DriverMatchOrderInfo> = LinkedList<DriverMatchOrderInfo>()

    /**
     * 标记匹配订单之前就已经标记过，啥都不做
     * 否则按匹配类型存入对应队列，并把队列保存到本地
     */
    private fun markOrderHasSee(orderInfo: DriverMatchOrderInfo) {
        // 若已标记，直接返回
        if (orderInfo.hasSee) return
        // 标记
        orderInfo.hasSee = true
        // The hasSee check above keeps an order from being queued twice. In scene 30017 with
        // matchType 2, each order goes into exactly one of pendingOrders or crossCityQueue, and
        // also into matchedOrders.
        when {
            matchType == 2 && requestParam?.sceneId == 30017 -> {
                // start city code == end city code，才存入到 pendingOrders
                if (orderInfo.startAddr?.cityCode == orderInfo.endAddr?.cityCode) {
                    // 进行 pendingOrders EnqueueOp, 超过10丢弃第一条
                    pendingOrders.offer(orderInfo)
                    // Capped at 10 in first-in-first-out order: the oldest order is dropped and
                    // its hasSee is cleared, so it can be marked and queued again later.
                    if (pendingOrders.size > 10) pendingOrders.poll()?.hasSee = false
                } else {
                    // 进行 crossCityQueue EnqueueOp, 超过10丢弃第一条
                    crossCityQueue.offer(orderInfo)
                    if (crossCityQueue.size > 10) crossCityQueue.poll()?.hasSee = false
                }
                // 不管start city code == end city code还是 start city code != end city code，都存入到 matchedOrders
                matchedOrders.offer(orderInfo)
                // matchedOrders evicts on its own count, so it can clear hasSee on an order that
                // is still held in pendingOrders or crossCityQueue.
                if (matchedOrders.size > 10) matchedOrders.poll()?.hasSee = false
            }
            matchType == 2 -> {
                // 进行 pendingOrders EnqueueOp, 超过10丢弃第一条
                pendingOrders.offer(orderInfo)
                if (pendingOrders.size > 10) pendingOrders.poll()?.hasSee = false
            }
            matchType == 3 -> {
                // 进行 crossCityQueue EnqueueOp, 超过10丢弃第一条
                crossCityQueue.offer(orderInfo)
                if (crossCityQueue.size > 10) crossCityQueue.poll()?.hasSee = false
            }
        }

        // 让当前函数能处理挂起函数，否则只能由挂起函数去调用当前函数
        coroutine?.launch {
            // These branches mirror the ones above, so only the queues just changed are written
            // back. matchType and sceneId are read again when the coroutine runs. If coroutine is
            // null, the queues change in memory but nothing is saved.
            when {
                matchType == 2 && requestParam?.sceneId == 30017 -> {
                    // When both city codes are null they compare equal, and the order counts as
                    // same-city.
                    if (orderInfo.startAddr?.cityCode == orderInfo.endAddr?.cityCode) {
                        // 将 pendingOrders 转成 DriverOrderSee 列表，序列化后保存
                        val orderSeeList = pendingOrders.map { DriverOrderSee(cityCode, it.journeyId) }
                        // Each saved entry pairs the presenter's cityCode with the order's
                        // journeyId, not the order's own city. The list is built before the switch
                        // and copied, so serialization on IO works on its own list.
                        HitchSp.dataSp().driverHasSeeOrderInCity = withContext(Dispatchers.IO) {
                            val localList = ArrayList(orderSeeList)
                            Gson().toJson(localList)
                        }
                    } else {
                        // 将 crossCityQueue 转成 DriverOrderSee 列表，序列化后保存
                        val orderSeeList = crossCityQueue.map { DriverOrderSee(cityCode, it.journeyId) }
                        HitchSp.dataSp().driverHasSeeOrderCrossCity = withContext(Dispatchers.IO) {
                            val localList = ArrayList(orderSeeList)
                            Gson().toJson(localList)
                        }
                    }
                    // 将 matchedOrders 转成 DriverOrderSee 列表，序列化后保存
                    val welfareSeeList = matchedOrders.map { DriverOrderSee(cityCode, it.journeyId) }
                    HitchSp.dataSp().driverHasSeeOrderWelfare = withContext(Dispatchers.IO) {
                        val localList = ArrayList(welfareSeeList)
                        Gson().toJson(localList)
                    }
                }
                matchType == 2 -> {
                    val orderSeeList = pendingOrders.map { DriverOrderSee(cityCode, it.journeyId) }
                    HitchSp.dataSp().driverHasSeeOrderInCity = withContext(Dispatchers.IO) {
                        val localList = ArrayList(orderSeeList)
                        Gson().toJson(localList)
                    }
                }
                matchType == 3 -> {
                    val orderSeeList = crossCityQueue.map { DriverOrderSee(cityCode, it.journeyId) }
                    HitchSp.dataSp().driverHasSeeOrderCrossCity = withContext(Dispatchers.IO) {
                        val localList = ArrayList(orderSeeList)
                        Gson().toJson(localList)
                    }
                }
            }
        }
    }

    /**
     * 校验起终点距离后发布行程，结果交给成功回调或失败回调
     */
    private fun requestPublish(
        startAddress: HitchRouteAddress?,
        endAddress: HitchRouteAddress?,
        planStartTime: String?,
        peopleCount: Int?,
        actionType: Int,
        successCallback: ((HiResponse<DriverOrderDetail>) -> Unit)?,
        failCallback: ((HiResponse<DriverOrderDetail>) -> Unit)?
    ) {
        var distance = 0
        // If either address is null, distance stays 0. A missing lat or lon becomes 0.0.
        if (endAddress != null && startAddress != null) {
            // The line distance is in meters and is truncated by toInt, so 499.9 becomes 499.
            distance =
                AMapUtils.calculateLineDistance(
                    LatLng(
                        (endAddress.lat ?: "0.0").toDoubleOrDefault(0.0),
                        (endAddress.lon ?: "0.0").toDoubleOrDefault(0.0)
                    ),
                    LatLng(
                        (startAddress.lat ?: "0.0").toDoubleOrDefault(0.0),
                        (startAddress.lon ?: "0.0").toDoubleOrDefault(0.0)
                    )
                ).toInt()
        }
        // The check is inclusive: with minDistance 500, a distance of exactly 500 is rejected.
        // With no config the bound is -1, which a distance of 0 or more never meets.
        if (distance <= (matchMainConfig?.preOrderConfigInfo?.driverConfig?.minDistance ?: -1)) {
            val textOfMinDistance =
                matchMainConfig?.preOrderConfigInfo?.driverConfig?.textOfMinDistance
            context?.showToast(
                textOfMinDistance
                    ?: getString(R.string.hitch_start_end_nearly)
            )

            return
        }
        // The check is strict: a distance equal to maxDistance passes. With no config the bound is
        // Int.MAX_VALUE, so nothing is rejected.
        if (distance > (matchMainConfig?.preOrderConfigInfo?.driverConfig?.maxDistance
                ?: Int.MAX_VALUE)
        ) {
            val textOfMaxDistance =
                matchMainConfig?.preOrderConfigInfo?.driverConfig?.textOfMaxDistance
            context?.showToast(
                textOfMaxDistance
                    ?: getString(R.string.hitch_driver_start_end_too_long)
            )
            return
        }
        // Publishing happens only after both distance checks pass. A rejected trip only shows a
        // toast and never reaches the repo.
        coroutine?.launch {
            view.showLoading()
            val routeStartAddr =
                HitchRouteAddr.fromRouteAddress(startAddress)
            val routeEndAddr =
                HitchRouteAddr.fromRouteAddress(endAddress)
            val hitchResponse =
                HitchDriverRepo.publishDriverJourney(
                    routeStartAddr,
                    routeEndAddr,
                    planStartTime,
                    peopleCount,
                    actionType = actionType
                )
            // Only a success or an API failure hides the loading view and calls back. Any other
            // response does neither.
            when {
                hitchResponse.isSuccess() -> {
                    view.hideLoading()
                    successCallback?.let { it(hitchResponse) }
                }
                hitchResponse.isApiFailed() -> {
                    view.hideLoading()
                    failCallback?.let { it(hitchResponse) }
                }
            }
        }
    }
}
