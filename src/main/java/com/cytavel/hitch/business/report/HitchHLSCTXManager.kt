/*
 * Converts the driver's hitch orders into HLPH sctx order entities, starts or ends driver sctx
 * through HitchDriverSCTXManager, and logs one exposure event per passenger order. Each driver
 * order's points are split into pick-up and drop-off maps keyed by passenger order number, then
 * paired, and the waypoints that OrderWaypointsManager reports as signed in are attached.
 * driverConfirmDisplay runs confirmation on a lazily created main scope, which the start callback
 * also uses.
 */
package com.cytavel.hitch.business.report

import android.app.Application
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.model.report.entity.HitchDriverSctxEntity
import com.cytavel.hitch.business.model.report.entity.HitchPaxWayPointEntity
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch_eco_common.business.wayPoints.OrderWaypointsManager
import com.cytavel.hlph.map.fulfill.sctx.driver.model.HLPHSCTXDriOrderEntity
import com.cytavel.hlph.map.fulfill.sctx.model.HLPHSCTXPosition
import com.cytavel.hlph.map.fulfill.sctx.pax.model.HLPHSCTXPaxOrder
import com.cytavel.hlph.map.order.util.HitchDriverSCTXManager
import com.cytavel.map.sctx.callback.HLSCTXDriStartCallback
import com.cytavel.vehicle.ext.toDoubleOrDefault
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object HitchHLSCTXManager {
    private val mainScope = lazy { MainScope() }

    private val driStartCallback: HLSCTXDriStartCallback = object : HLSCTXDriStartCallback {
        override fun onSuccess(dOrderId: String, paxOrderIdList: List<String>) {
            getMainScope().launch {
                driverConfirmDisplay(dOrderId)
            }
        }
    }

    private fun getMainScope() = mainScope.value

    private var confirmDisplayJob: Job? = null
    /**
     * Cancelling the previous job first means only the most recent confirmation keeps running when
     * calls overlap.
     */
    fun driverConfirmDisplay(driverJourneyGuid: String) {
        confirmDisplayJob?.cancel()
        confirmDisplayJob = null
        confirmDisplayJob = getMainScope().launch {
            driverJourneyGuid.confirmDisplay()
        }
    }

    /**
     * Maps numeric order statuses to names, e.g. 40 gives "WAITING_PASSENGER", while an unlisted
     * code such as 20 gives "UNSPECIFIED".
     */
    fun toOrderStatusName(orderStatus: Int) = when(orderStatus) {
        -1 -> "CANCEL"
        30 -> "PICKUP_PASSENGER"
        40 -> "WAITING_PASSENGER"
        50 -> "SEND_PASSENGER"
        60 -> "FINISH"
        else -> "UNSPECIFIED"
    }

    fun startDriverSctx(context: Application, driverOrderList: List<HitchDriverSctxEntity>) {
        if (driverOrderList.isEmpty()) {
            HitchDriverSCTXManager.end("1", context)
            return
        }
        // Only a single order with no passenger points ends sctx; several orders whose passenger
        // lists are all empty still go on to start.
        if (driverOrderList.size == 1 && driverOrderList.getOrNull(0)?.paxOrderList?.isEmpty() == true) {
            HitchDriverSCTXManager.end("1", context)
            return
        }


        HitchDriverSCTXManager.start(driverOrderList.map {
            HLPHSCTXDriOrderEntity().apply {
                businessType = "1"
                subBusiness = "1"
                originDriverOrderId = it.driverOrderNo
                plateNumber = it.vehiclePlateNo
                // The sctx entity carries the MD5 of the order number as its id and keeps the raw
                // number in originDriverOrderId.
                driverOrderId = MD5Utils.encode(it.driverOrderNo)
                // poiType 0 is a passenger's pick-up point, 1 the drop-off point
                val startMap = HashMap<String, HitchPaxWayPointEntity>(4)
                val endMap = HashMap<String, HitchPaxWayPointEntity>(4)
                // Indexes are 1-based across the whole passenger list and are written back onto
                // the input entities. For [A pick-up, B pick-up, A drop-off, B drop-off] they
                // become 1, 2, 3, 4 and later serve as pointSequence.
                it.paxOrderList.forEachIndexed { index, entity ->
                    entity.index = index + 1
                    when (entity.poiType) {
                        // A repeated pick-up for the same passenger order overwrites the earlier
                        // one, and points with any other poiType are dropped.
                        0 -> startMap[entity.paxOrderNo] = entity
                        1 -> endMap[entity.paxOrderNo] = entity
                    }
                }
                // One pax order is built per pick-up point. A passenger with only a drop-off point
                // is left out, and pax orders follow HashMap iteration order, not list order.
                paxList = startMap.map { item ->
                    HLPHSCTXPaxOrder().apply {
                        paxUserId = item.value.paxUserGuid
                        orderStatus = toOrderStatusName(item.value.orderStatus)
                        originPaxOrderId = item.value.paxOrderNo
                        paxOrderId = MD5Utils.encode(item.value.paxOrderNo)
                        startPos = HLPHSCTXPosition().apply {
                            lat = item.value.lat.toDoubleOrDefault(0.0)
                            lng = item.value.lon.toDoubleOrDefault(0.0)
                            shortAddress = item.value.shortAddress
                            pointSequence = item.value.index
                        }
                        endPos = HLPHSCTXPosition().apply {
                            // Without a matching drop-off, the end position is 0.0/0.0 with an
                            // empty address and sequence 1.
                            lat = endMap[item.key]?.lat?.toDoubleOrDefault(0.0) ?: 0.0
                            lng = endMap[item.key]?.lon?.toDoubleOrDefault(0.0) ?: 0.0
                            shortAddress = endMap[item.key]?.shortAddress ?: ""
                            pointSequence = endMap[item.key]?.index ?: 1
                        }
                        waypointList = arrayListOf<HLPHSCTXPosition>().also { list ->
                            val waypoints = startMap[item.key]?.waypoints
                            if (!waypoints.isNullOrEmpty()) {
                                // only waypoints still reported by the waypoint manager are passed on
                                val signInWaypointIds = OrderWaypointsManager.getWaypointsRealTime(
                                    item.value.paxOrderNo,
                                    waypoints.map { it.wayId }.toSet(),
                                    OrderWaypointsManager.BusinessType.HITCH
                                )?.getSignInWaypointIds() ?: setOf()
                                // If the manager returns null, the set is empty and no waypoints
                                // are passed on.
                                waypoints.filter { it.wayId in signInWaypointIds }.forEach { addr ->
                                    list.add(HLPHSCTXPosition().apply {
                                        poiId = addr.poiId
                                        poiType = addr.poiType
                                        lat = addr.lat.toDoubleOrNull() ?: 0.0
                                        lng = addr.lon.toDoubleOrNull() ?: 0.0
                                        shortAddress = addr.shortAddr
                                        longAddress = addr.longAddr
                                        // Waypoints use their wayId as sequence instead of the
                                        // list index.
                                        pointSequence = addr.wayId
                                    })
                                }
                            }
                        }
                    }
                }.toMutableList()
                // 1 marks a driver order carrying more than one passenger order; 0 marks a single
                // passenger order.
                driverOrderType = if (paxList.size > 1) 1 else 0
            }
        }, "1", context)




        driverOrderList.forEach {
            // One timestamp is taken per driver order, so all of its exposure events share the
            // same currentTime.
            val currentTime = System.currentTimeMillis().toString()
            val paxOrderNoSet = HashSet<String>()
            it.paxOrderList.forEach { pax ->
                if (paxOrderNoSet.add(pax.paxOrderNo)) {
                    HitchUbt.trackExposeHash(
                        HitchExposeUbtLogValues.HITCH_DRIVER_SCTX_4134_OPEN,
                        hashMapOf(
                            "driverOrderID" to it.driverOrderNo,
                            "currentTime" to currentTime,
                            "pax_journey_guid" to pax.paxOrderNo
                        )
                    )
                }
            }
        }

    }


}
