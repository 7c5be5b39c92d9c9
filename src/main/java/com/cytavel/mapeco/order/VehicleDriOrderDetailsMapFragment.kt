/*
 * Draws a driver's order on the map. refreshOrder copies a changed model into the stored
 * orderInfoModel and, once the fragment is resumed, redraws from it. A redraw adds pick-up and
 * drop-off markers and then requests a track keyed by the driver order id and the passenger order
 * ids. Sequences with more than two entries take the carpool branch, which cycles through icon
 * ids; shorter ones take the single branch. Marker drawing runs in one coroutine held in
 * waypointJob, and the previous one is cancelled before each new launch. Locating starts both when
 * the view is created and on every resume.
 */
package com.cytavel.mapeco.order

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cytavel.mapcommon.common.HLCommonMapFragment
import com.cytavel.mapcommon.common.model.HLTrackInfo
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleOrderInfoModel
import com.cytavel.vehiclemap.util.dpToPx
import kotlinx.coroutines.Job

open class VehicleDriOrderDetailsMapFragment : HLCommonMapFragment() {

    /**
     * Icon ids are picked in turn by index modulo list size, so the fourth pick-up uses
     * startIconIds[3 % 3] = 48 again.
     */
    private val startIconIds = listOf(48, 50, 52)
    private val endIconIds = listOf(49, 51, 53)
    /**
     * Only the latest marker-drawing coroutine is kept here, so each new draw can cancel the one
     * before it.
     */
    private var waypointJob: Job? = null

    /**
     * refreshOrder deep-copies into this object instead of replacing it, and recreates it if it
     * has become null.
     */
    private var orderInfoModel: HLVehicleOrderInfoModel? = HLVehicleOrderInfoModel()

    /**
     * Waypoint markers are added first. The track request then lists every passenger order id as
     * an ArrayList copy of the map keys, or null when the map is empty, and is shown once the
     * fragment is resumed.
     */
    private fun showFinishMapUi(orderModel: HLVehicleOrderInfoModel, showHighWay: Boolean = false) {
        addWaypoints(orderModel)
        val trackInfo = HLTrackInfo()
        trackInfo.bizType = "2"
        trackInfo.appKey = "YOUR_APP_KEY"
        trackInfo.secretKey = "YOUR_SECRET_KEY"
        trackInfo.originDriOrderId = orderModel.driverOrderId
        val paxIds = orderModel.paxOrderMap.keys
        trackInfo.originPaxOrderIdList = if (paxIds.isEmpty()) null else ArrayList(paxIds)
        trackInfo.showHighWay = showHighWay
        lifecycleScope.launchWhenResumed {
            showTrackByDriOrderId(trackInfo)
        }
    }

    private fun clearTrackOverlays() {
        // Redraws the finished map from the stored model with showHighWay true; it does nothing
        // while the model is null.
        orderInfoModel?.let { showFinishMapUi(it, true) }
    }

    private fun addWaypoints(orderModel: HLVehicleOrderInfoModel) {
        val sequences = orderModel.paxOrderSequence
        // An empty sequence draws no markers, which also keeps last() in addSingleWaypoints from
        // throwing.
        if (sequences.isEmpty()) {
            return
        }
        // More than one pick-up/drop-off pair means several passengers share the ride
        if (sequences.size > 2) {
            addCarpoolWaypoints(orderModel)
        } else {
            addSingleWaypoints(orderModel)
        }
    }

    private fun addCarpoolWaypoints(orderModel: HLVehicleOrderInfoModel) {
        waypointJob?.cancel()
        waypointJob = lifecycleScope.launchWhenResumed {
            try {
                var startCount = 0
                var endCount = 0
                // Walks the sequence in order: type 0 adds a pick-up marker and type 1 a drop-off
                // marker, each also added as an address marker. Other types, and passengers
                // missing from paxOrderMap, are skipped without using up an icon.
                for (item in orderModel.paxOrderSequence) {
                    val paxItem = orderModel.paxOrderMap[item.paxOrderId]
                    val poi = when (item.sequenceType) {
                        0 -> {
                            paxItem ?: continue
                            addNormalMarker(startIconIds[startCount++ % startIconIds.size], paxItem.startLatLng)
                            VehiclePoi(
                                latitude = paxItem.startLatLng.lat,
                                longitude = paxItem.startLatLng.lng,
                                poiId = paxItem.startPOIId,
                                address = paxItem.startName,
                                name = paxItem.startName
                            )
                        }
                        1 -> {
                            paxItem ?: continue
                            addNormalMarker(endIconIds[endCount++ % endIconIds.size], paxItem.endLatLng)
                            VehiclePoi(
                                latitude = paxItem.endLatLng.lat,
                                longitude = paxItem.endLatLng.lng,
                                poiId = paxItem.endPOIId,
                                address = paxItem.endName,
                                name = paxItem.endName
                            )
                        }
                        else -> continue
                    }
                    addAddressMarker(poi, true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun addSingleWaypoints(orderModel: HLVehicleOrderInfoModel) {
        waypointJob?.cancel()
        waypointJob = lifecycleScope.launchWhenResumed {
            try {
                // Every entry takes its coordinates from the passenger of the last sequence entry.
                // If that id is missing from paxOrderMap, every entry is skipped and nothing is
                // drawn.
                val paxItem = orderModel.paxOrderSequence.last().run {
                    orderModel.paxOrderMap[paxOrderId]
                }
                for (item in orderModel.paxOrderSequence) {
                    val poi = when (item.sequenceType) {
                        0 -> {
                            paxItem ?: continue
                            addNormalMarkerWhenResumed(55, paxItem.startLatLng)
                            VehiclePoi(
                                latitude = paxItem.startLatLng.lat,
                                longitude = paxItem.startLatLng.lng,
                                poiId = paxItem.startPOIId,
                                address = paxItem.startName,
                                name = paxItem.startName
                            )
                        }
                        1 -> {
                            paxItem ?: continue
                            addNormalMarkerWhenResumed(56, paxItem.endLatLng)
                            VehiclePoi(
                                latitude = paxItem.endLatLng.lat,
                                longitude = paxItem.endLatLng.lng,
                                poiId = paxItem.endPOIId,
                                address = paxItem.endName,
                                name = paxItem.endName
                            )
                        }
                        else -> continue
                    }
                    addAddressMarker(poi, true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Models equal to the stored one, or with an empty driverOrderId, are ignored. The check runs
     * at once, but the deep copy and redraw wait until resumed, so several calls while paused can
     * queue several copies and redraws.
     */
    fun refreshOrder(hLVehicleOrderInfoModel: HLVehicleOrderInfoModel) {
        try {
            if (orderInfoModel == null) {
                orderInfoModel = HLVehicleOrderInfoModel()
            }
            if (orderInfoModel!! != hLVehicleOrderInfoModel && !TextUtils.isEmpty(hLVehicleOrderInfoModel.driverOrderId)) {
                lifecycleScope.launchWhenResumed {
                    try {
                        orderInfoModel!!.deepCopy(hLVehicleOrderInfoModel)
                        clearTrackOverlays()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The default is built from 90, 100, 90 and 100 dp converted to pixels. updatePadding records
     * the new value here before applying it to the map.
     */
    open var padding2: IVehicleMap.Padding = IVehicleMap.Padding(dpToPx(90), dpToPx(100), dpToPx(90), dpToPx(100))

    open fun updatePadding(padding: IVehicleMap.Padding) {
        padding2 = padding
        setPadding(padding)
    }

    override fun onMapReady() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Locating is started again on every resume, as well as in onViewCreated.
        mapDelegate.getVehicleMap().startLocating()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapDelegate.getVehicleMap().startLocating()
    }

}
