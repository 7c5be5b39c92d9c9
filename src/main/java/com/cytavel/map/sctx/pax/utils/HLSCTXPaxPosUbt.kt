/*
 * Buffers location samples for four separate streams and periodically sends each buffer as a
 * tracking event. The streams are passenger-side driver positions, driver location uploads, driver
 * reads of the passenger location, and passenger reads of GD driver positions. Every report call
 * first appends a sample to its stream's buffer. It then asks that stream's own
 * GetPositionInterval for a threshold and flushes when the time since that stream's last send
 * exceeds it. A flush serializes the buffer with GsonUtils into the "info" field of a custom map
 * event, converts it to a BasePointUbtEvent, tracks it through HiUBT, and empties the buffer.
 * Passenger streams only run when HLSCTXConfig.isPaxOpen is set, and driver streams only when
 * isDriverOpen is set.
 */
package com.cytavel.map.sctx.pax.utils

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.passenger.model.HLSCTXDriGetPaxLocData
import com.cytavel.map.sctx.passenger.model.HLSCTXDriPosData
import com.cytavel.map.sctx.passenger.model.HLSCTXDriUploadLocData
import com.cytavel.map.sctx.passenger.model.HLSCTXGDDriPosData
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.pax.HLSCTXPaxManager
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent

object HLSCTXPaxPosUbt {
    /**
     * Shared passenger position read by the two driver-side reporters; it is assigned from outside
     * this object, and while it is null those records carry 0.0 for its latitude and longitude.
     */
    var paxLocation: LatLng? = null
    
    //乘客上报ubt的轮询变量相关
    private var lastDriverPos: LatLng? = null
    /**
     * Keyed by oTime, so two samples with the same oTime before a flush keep only the later one.
     */
    private val driverPosMap = mutableMapOf<Long,HLSCTXDriPosData>()
    /**
     * All last-send times start when this object is first initialized, so the first flush of each
     * stream depends on time elapsed since then.
     */
    private var lastPosReportTime = System.currentTimeMillis()
    /**
     * Each stream has its own counter, so the 0, 3000, 3000, then 60000 ms sequence advances
     * independently per stream.
     */
    private val posReportInterval = GetPositionInterval()
    //乘客上报ubt的轮询变量相关结束
    
    //司机上传位置相关开始
    private val uploadLocList = mutableListOf<HLSCTXDriUploadLocData>()
    private var lastUploadTime = System.currentTimeMillis()
    private val uploadInterval = GetPositionInterval()
    //司机上传位置相关结束
    
    //司机获取乘客位置相关开始
    private var lastGetPaxLocTime = System.currentTimeMillis()
    private val getPaxLocInterval = GetPositionInterval()
    private val getPaxLocList = mutableListOf<HLSCTXDriGetPaxLocData>()
    //司机获取乘客位置相关结束
    
    //乘客获取高德司机位置相关开始
    private val gdPosList = mutableListOf<HLSCTXGDDriPosData>()
    private var lastGdPosTime = System.currentTimeMillis()
    private val gdPosInterval = GetPositionInterval()
    //乘客获取高德司机位置相关结束
    
    fun reportPaxInfo(
        driverPos: LatLng,
        orderStatus: String,
        eta: String,
        remainDistance: String,
        vTime: Long,
        intervalTime: Long,
        oTime: Long,
        originPos: HLLatLonPoint?,
        order: HLSCTXPaxOrderEntity?,
    ){
        // Returning here skips both recording the sample and advancing the interval counter.
        if (!HLSCTXConfig.isPaxOpen) return
        var dis: String? = null
        // Distance is measured from the previous call's driver position, so on the first call dis
        // stays null and the record stores "-1".
        lastDriverPos?.let { lastPos ->
            dis = HLSCTXPaxUtils.calculateDistance(LatLng(driverPos.latitude,driverPos.longitude),LatLng(lastPos.latitude ,lastPos.longitude)).toLong().toString().trim()
        }
        lastDriverPos = driverPos
        // The last field is intervalTime minus vTime, e.g. 1500 and 1200 give 300.
        driverPosMap[oTime] = HLSCTXDriPosData(HLSCTXPaxUtils.convertOrderStatus(orderStatus), dis ?: "-1",
            driverPos.latitude,driverPos.longitude,originPos?.lat ?: 0.0,originPos?.lng ?: 0.0,
            remainDistance,eta,vTime,intervalTime - vTime)
        val now = System.currentTimeMillis()
        // nextInterval advances on every call, not only on flushes, so the thresholds are 0 ms,
        // 3000 ms, 3000 ms, and then 60000 ms on every call from the fourth on. For example, a
        // fourth call 70 s after the last send flushes, but one after 50 s does not.
        if (now - lastPosReportTime > posReportInterval.nextInterval()){
            lastPosReportTime = now
            // apply returns the same value after setting its business info, so event is the
            // configured event and the map holds only non-null strings.
            val event: HLMapEvent? = HLSCTXCustomEventValues.HL_SCTX_PAX_INFO_RESPONSE.apply {
                setBusinessInfo(
                    hashMapOf(
                        "businessType" to (HLSCTXPaxManager.businessType),
                        "subBusiness" to (HLSCTXPaxManager.subBusiness),
                        "driverOrderId" to (order?.driverOrderId ?: ""),
                        "paxOrderId" to (order?.paxOrderInfo?.paxOrderId ?: ""),
                        "originDriverOrderId" to (order?.originDriverOrderId ?: ""),
                        "originOrderId" to (order?.paxOrderInfo?.originPaxOrderId ?: ""),
                        "info" to GsonUtils.toJson(driverPosMap)
                    )
                )
            }
            if (event != null) {
                val businessInfo = event.businessInfo
                // 仅自定义事件可转换为埋点事件上报
                val ubtEvent = if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                    val customEvent = event as HLMapCustomEvent
                    // The tracked event reuses the custom event's pointId and categoryId and
                    // copies the business info that was just set.
                    BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                        putBusinessInfo(businessInfo)
                    }
                } else {
                    null
                }
                if (ubtEvent != null) {
                    HiUBT.getInstance().track(ubtEvent)
                }
            }
            // Cleared after every flush attempt, even when no event was tracked, so each sent
            // "info" holds exactly the samples gathered since the previous flush.
            driverPosMap.clear()
        }
    }
    
    /**
     * Adds one record per passenger order, all sharing the same driver position and timing. A null
     * orderList or paxList adds nothing, yet the interval still advances and a flush can send the
     * current list, which may be empty.
     */
    fun reportDriverUploadLoc(driverOrderId: String, vTime: Long, intervalTime: Long,orderList: HLSCTXDriverOrderEntity?,driverPos:HLBasePosition){
        if (!HLSCTXConfig.isDriverOpen) return
        orderList?.let {
            it.paxList?.forEach { order->
                val orderStatus = HLSCTXPaxUtils.convertOrderStatus(order.orderStatus)
                uploadLocList.add(HLSCTXDriUploadLocData(vTime,intervalTime - vTime,order.paxOrderId,orderStatus, driverPos.lat,driverPos.lng,
                    paxLocation?.latitude ?: 0.0,paxLocation?.longitude ?: 0.0,driverPos.timestamp,driverOrderId))
            }
        }
        val now = System.currentTimeMillis()
        // Same threshold rule as the passenger report, using this stream's own counter and
        // timestamp.
        if (now - lastUploadTime > uploadInterval.nextInterval()){
            lastUploadTime = now
            val event: HLMapEvent? = HLSCTXCustomEventValues.HL_SCTX_DRIVER_UPLOAD_LOC.apply {
                setBusinessInfo(
                    hashMapOf(
                        "driverOrderId" to driverOrderId,
                        "info" to GsonUtils.toJson(uploadLocList)
                    )
                )
            }
            if (event != null) {
                val businessInfo = event.businessInfo
                val ubtEvent = if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                    val customEvent = event as HLMapCustomEvent
                    BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                        putBusinessInfo(businessInfo)
                    }
                } else {
                    null
                }
                if (ubtEvent != null) {
                    HiUBT.getInstance().track(ubtEvent)
                }
            }
            // Emptied after the send attempt, so records are never sent twice.
            uploadLocList.clear()
        }
    }
    
    /**
     * The coordinates default to 0.0, so calls that omit them are ignored by the check below.
     */
    fun reportDriverGetPaxLoc(driverOrderId: String, vTime: Long, intervalTime: Long, lat:Double? = 0.0,lng:Double? = 0.0,paxOrderId: String){
        // Only the exact pair (0.0, 0.0) is rejected; a null lat or lng fails the equality test
        // and the sample is still recorded.
        if (!HLSCTXConfig.isDriverOpen || (lat == 0.0 && lng == 0.0)) return
        getPaxLocList.add(
            HLSCTXDriGetPaxLocData(vTime,intervalTime - vTime, paxOrderId,lat,lng,paxLocation?.latitude ?: 0.0,paxLocation?.longitude ?: 0.0,driverOrderId)
        )
        val now = System.currentTimeMillis()
        // Flushes when the elapsed time exceeds this stream's current threshold.
        if (now - lastGetPaxLocTime > getPaxLocInterval.nextInterval()){
            lastGetPaxLocTime = now
            val event: HLMapEvent? = HLSCTXCustomEventValues.HL_SCTX_DRIVER_GET_PAX_LOC.apply {
                setBusinessInfo(
                    hashMapOf(
                        "driverOrderId" to driverOrderId,
                        "info" to GsonUtils.toJson(getPaxLocList)
                    )
                )
            }
            if (event != null) {
                val businessInfo = event.businessInfo
                val ubtEvent = if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                    val customEvent = event as HLMapCustomEvent
                    BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                        putBusinessInfo(businessInfo)
                    }
                } else {
                    null
                }
                if (ubtEvent != null) {
                    HiUBT.getInstance().track(ubtEvent)
                }
            }
            // The list is reset after each send attempt, starting a fresh batch.
            getPaxLocList.clear()
        }
    }
    
    /**
     * Every sample is stamped with the current time, and a null curPos is recorded as 0.0, 0.0
     * rather than skipped.
     */
    fun reportGdDriverPos(orderStatus: String,eta: String,remainDistance: String,curPos:LatLng?,order: HLSCTXPaxOrderEntity?){
        if (!HLSCTXConfig.isPaxOpen) return
        val orderStatusStr = HLSCTXPaxUtils.convertOrderStatus(orderStatus)
        gdPosList.add(
            HLSCTXGDDriPosData(
                orderStatusStr,
                curPos?.latitude ?: 0.0,
                curPos?.longitude ?: 0.0,
                eta,
                remainDistance,
                System.currentTimeMillis()
            )
        )
        val now = System.currentTimeMillis()
        // This stream keeps its own counter, so its first call uses the 0 ms threshold even if the
        // other streams are already at 60000 ms.
        if (now - lastGdPosTime > gdPosInterval.nextInterval()){
            lastGdPosTime = now
            // Unlike reportPaxInfo, businessType and subBusiness come from the order, and they are
            // empty strings when the order is null.
            val event: HLMapEvent? = HLSCTXCustomEventValues.HL_SCTX_PAX_GET_GD_LOC.apply {
                setBusinessInfo(
                    hashMapOf(
                        "businessType" to (order?.businessType ?: ""),
                        "subBusiness" to (order?.subBusiness ?: ""),
                        "originDriverOrderId" to (order?.originDriverOrderId ?: ""),
                        "driverOrderId" to (order?.driverOrderId ?: ""),
                        "originOrderId" to (order?.paxOrderInfo?.originPaxOrderId ?: ""),
                        "paxOrderId" to (order?.paxOrderInfo?.paxOrderId ?: ""),
                        "info" to GsonUtils.toJson(gdPosList)
                    )
                )
            }
            if (event != null) {
                val businessInfo = event.businessInfo
                val ubtEvent = if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                    val customEvent = event as HLMapCustomEvent
                    BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                        putBusinessInfo(businessInfo)
                    }
                } else {
                    null
                }
                if (ubtEvent != null) {
                    HiUBT.getInstance().track(ubtEvent)
                }
            }
            // Clearing after the flush keeps each event limited to the positions gathered since
            // the previous send.
            gdPosList.clear()
        }
    }
}
