/*
 * Keeps the driver's active orders in a concurrent map keyed by driver order id and, for each
 * location fix, uploads one position per stored order in a single backend request. putDriverOrders
 * fills the map, removeDriverOrder and clearDriverOrders shrink it, and updatePoint and
 * updatePaxOrderStatus edit passenger entries in place on the stored entities.
 * uploadDriverPosition does nothing until at least one order is stored. It then notifies the
 * callback on the caller's thread and builds, sends and logs the request inside a coroutine.
 */
package com.cytavel.map.sctx.driver

import android.content.Context
import android.os.Build

import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXUpdatePointEntity
import com.cytavel.map.sctx.enum_.HLSCTXPointType
import com.cytavel.map.sctx.model.net.api.HLDriverUploadPositionRequest
import com.cytavel.map.sctx.model.net.repo.HLSCTXRepo
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.model.position.HLDriverOrderArg
import com.cytavel.map.sctx.model.position.HLDriverPositionArg0
import com.cytavel.map.sctx.utils.HLSCTXDriPosUbt
import com.cytavel.map.sctx.utils.HLSCTXUtils
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class HLSCTXDriverPositionProcessor constructor(var context: Context) {

    /**
     * Stays null until setCallback is called, and the safe call skips the location notification
     * while it is null.
     */
    private var driverCallback: HLSCTXDriverCallback? = null

    /**
     * A concurrent map lets the coroutine iterate the keys while other threads put or remove
     * orders, without a ConcurrentModificationException.
     */
    private val driverOrderMap = ConcurrentHashMap<String, HLSCTXDriverOrderEntity>()

    fun setCallback(callback: HLSCTXDriverCallback) {
        driverCallback = callback
    }

    fun uploadDriverPosition(location: AMapLocation) {
        // With no stored orders nothing happens at all, not even the callback notification.
        if (driverOrderMap.isEmpty()) {
            return
        }
        driverCallback?.onLocationChanged(HLLatLonPoint(location.latitude, location.longitude))
        // Each call launches on a new CoroutineSupport, and every failure inside is caught by the
        // block itself.
        CoroutineSupport().launch {
            try {
                val args = ArrayList<HLDriverOrderArg>()
                // Every order gets an identical position built from the same fix, so two stored
                // orders produce two args that differ only in order id and business type.
                for (key in driverOrderMap.keys) {
                    val position = HLBasePosition()
                    position.lat = location.latitude
                    position.lng = location.longitude
                    // timestamp is when the upload was built, while locTimestamp is the time the
                    // fix itself carries.
                    position.timestamp = System.currentTimeMillis()
                    position.accuracy = location.accuracy
                    position.speed = location.speed
                    position.bearing = location.bearing
                    position.locTimestamp = location.time
                    position.locationType = location.locationType
                    position.altitude = location.altitude
                    // verticalAccuracyMeters exists only from API 26, so older devices send 0f.
                    position.verticalAccuracy = if (Build.VERSION.SDK_INT >= 26) location.verticalAccuracyMeters else 0f
                    val list: List<HLBasePosition> = listOf(position)
                    // A missing entry or a null businessType becomes "" in the third argument,
                    // while the fourth passes the raw value to toBizType.
                    args.add(HLDriverOrderArg(key, list, driverOrderMap[key]?.businessType ?: "", driverOrderMap[key]?.businessType.let { HLSCTXUtils.toBizType(it) }))
                }
                val arg0 = HLDriverPositionArg0(args, false)
                val json = GsonUtils.toJson(arg0)
                val request = HLDriverUploadPositionRequest()
                request.arg0 = json
                // arg1 is derived from the exact JSON string sent as arg0, so arg0 must be
                // complete before this call.
                request.arg1 = HLSCTXUtils.buildArg1(json)
                // Falls back to the current time when arg1 or its timestamp is null.
                val reportTime: Long = request.arg1?.timestamp?.toLong() ?: System.currentTimeMillis()
                val response = HLSCTXRepo.uploadDriverPosition(request)
                // Only successful uploads are logged, and a failed response is dropped without a
                // retry.
                if (response.isSuccess) {
                    //上报成功的坐标打印下日志
                    val sctxTime = System.currentTimeMillis()
                    for (arg in args) {
                        // The map is read again here, so an order removed while the request was in
                        // flight is logged with a null entity; positions[0] is the single position
                        // built above.
                        HLSCTXDriPosUbt.reportDriverUploadLoc(arg.driverOrderId, reportTime, sctxTime, driverOrderMap[arg.driverOrderId], arg.positions[0])
                    }
                }

            } catch (ex: Exception) {
                // Any exception, including one from the network call, ends this upload with only a
                // printed stack trace.
                ex.printStackTrace()
            }

        }

    }

    fun updatePoint(pointEntity: HLSCTXUpdatePointEntity) {
        // An unknown driver order id makes the whole method a no-op.
        val entity = driverOrderMap[pointEntity.driverOrderId]

        entity?.paxList?.let {
            for (paxOrder in it) {
                // Every passenger entry with a matching id is updated, not only the first one.
                if (paxOrder.paxOrderId == pointEntity.paxOrderId) {
                    // Only START and END change anything. A null point stores a null position and
                    // sets the poi id and type to "".
                    when (pointEntity.pointType) {
                        HLSCTXPointType.END -> {
                            paxOrder.endPos = pointEntity.point
                            paxOrder.orderStatus = "UPDATE_END"
                            paxOrder.endPoiId = pointEntity.point?.poiId ?: ""
                            paxOrder.endPoiType = pointEntity.point?.poiType ?: ""
                        }
                        HLSCTXPointType.START -> {
                            paxOrder.startPos = pointEntity.point
                            paxOrder.orderStatus = "UPDATE_START"
                            paxOrder.startPoiId = pointEntity.point?.poiId ?: ""
                            paxOrder.startPoiType = pointEntity.point?.poiType ?: ""
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    fun removeDriverOrder(driverOrderId: String) {
        // Both checks only skip work, because removing an absent key from the map is already
        // harmless.
        if (driverOrderMap.isEmpty()) {
            return
        }
        if (driverOrderMap[driverOrderId] != null) {
            driverOrderMap.remove(driverOrderId)
        }
    }


    fun updatePaxOrderStatus(driverOrderId: String, paxOrderId: String, status: String) {
        val entity = driverOrderMap[driverOrderId]
        // Uses the same lookup as updatePoint and stores the status string exactly as given.
        entity?.paxList?.let {
            for (paxOrder in it) {
                if (paxOrder.paxOrderId == paxOrderId) {
                    paxOrder.orderStatus = status
                }
            }
        }
    }

    /**
     * An id that is already present has its entity replaced, and orders missing from the list stay
     * stored.
     */
    fun putDriverOrders(orderList: List<HLSCTXDriverOrderEntity>) {
        for (item in orderList) {
            driverOrderMap[item.driverOrderId] = item
        }
    }

    fun clearDriverOrders(){
        driverOrderMap.clear()
    }
}
