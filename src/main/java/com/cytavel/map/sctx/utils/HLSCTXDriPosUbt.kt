/*
 * Buffers driver and passenger location samples in four separate queues and sends each queue as
 * one tracking event once enough time has passed since that queue's last send. Each public report
 * method returns at once when its config flag is off. Otherwise it appends a record and compares
 * the time since the last send with its interval object's nextInterval(). When that is exceeded,
 * it serializes the whole buffer to JSON, attaches it with order ids to a preset custom event,
 * tracks it through custom(), and empties the buffer. setLastPosition feeds the map position into
 * the driver-side records, and all buffers and timestamps are object-wide state shared by every
 * caller.
 */
package com.cytavel.map.sctx.utils

import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.passenger.HLSCTXPassengerManager
import com.cytavel.map.sctx.passenger.model.HLSCTXDriGetPaxLocData
import com.cytavel.map.sctx.passenger.model.HLSCTXDriPosData
import com.cytavel.map.sctx.passenger.model.HLSCTXDriUploadLocData
import com.cytavel.map.sctx.passenger.model.HLSCTXGDDriPosData
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent

/**
 * 司乘位置数据缓存，距离上次上报超过间隔时间后批量上报
 */
object HLSCTXDriPosUbt {
    /**
     * Previous driver position seen by reportPaxInfoResponse, used to compute the step distance;
     * it is kept across flushes and never cleared here.
     */
    private var lastDriverLatLng: LatLng? = null
    /**
     * Map position set by setLastPosition and copied into driver-side records; records get 0.0,
     * 0.0 while it is null.
     */
    private var lastPosition: LatLng? = null

    //乘客信息响应，相同key会覆盖
    private var driverPosMap: MutableMap<Long, HLSCTXDriPosData> = mutableMapOf()
    /**
     * Each last-send time starts when the object is initialised, so no queue can flush until its
     * first interval has passed after that.
     */
    private var lastPosReportTime = System.currentTimeMillis()
    private var posReportInterval: GetPositionInterval = GetPositionInterval()

    //定位/地图位置
    private var uploadLocList: MutableList<HLSCTXDriUploadLocData> = mutableListOf()
    private var lastUploadTime = System.currentTimeMillis()
    private var uploadInterval: GetPositionInterval = GetPositionInterval()

    //司机获取乘客位置
    private var getPaxLocList: MutableList<HLSCTXDriGetPaxLocData> = mutableListOf()
    private var lastGetPaxLocTime = System.currentTimeMillis()
    private var getPaxLocInterval: GetPositionInterval = GetPositionInterval()

    //乘客端透传地图位置
    private var gdPosList: MutableList<HLSCTXGDDriPosData> = mutableListOf()
    private var lastGdPosTime = System.currentTimeMillis()
    private var gdPosInterval: GetPositionInterval = GetPositionInterval()

    fun setLastPosition(point: LatLng?) {
        lastPosition = point
    }

    /**
     * 透传信息，距离上次上报超过间隔时间时上报
     */
    fun reportPaxInfoResponse(
        position: LatLng,
        driverOrderStatus: String,
        eta: String,
        remainDistance: String,
        passengerInfoReceiveTime: Long,
        passengerRespondTime: Long,
        key: Long,
        paxPos: HLLatLonPoint?,
        hlsctxPaxOrderEntity: HLSCTXPaxOrderEntity?
    ) {
        if (!HLSCTXConfig.isPaxOpen) return
        // Distance from the previous position, truncated by toLong, so 12.7 becomes "12"; the
        // first call has no previous point and records "-1".
        val distance = lastDriverLatLng?.let {
            HLSCTXUtils.calculateDistance(
                LatLng(position.latitude, position.longitude),
                LatLng(it.latitude, it.longitude)
            ).toLong().toString().trim()
        } ?: "-1"
        // Updated on every accepted call, so distances are measured between consecutive calls, not
        // between flushes.
        lastDriverLatLng = position
        // Only the latest record per key survives until the next flush; the last field is the
        // response delay, e.g. received at 1200 and responded at 1500 gives 300.
        driverPosMap[key] = HLSCTXDriPosData(
            HLSCTXUtils.formatOrderStatus(driverOrderStatus),
            distance,
            position.latitude,
            position.longitude,
            paxPos?.lat ?: 0.0,
            paxPos?.lng ?: 0.0,
            remainDistance,
            eta,
            passengerInfoReceiveTime,
            passengerRespondTime - passengerInfoReceiveTime
        )
        val curTime = System.currentTimeMillis()
        // The record is stored before this check, so a sample that does not trigger a flush waits
        // in the buffer for a later call.
        if (curTime - lastPosReportTime > posReportInterval.nextInterval()) {
            lastPosReportTime = curTime
            // The preset event object is reused: setBusinessInfo replaces its data on each flush,
            // and custom() converts it to a tracking event.
            HLSCTXCustomEventValues.HL_SCTX_PAX_INFO_RESPONSE.apply {
                setBusinessInfo(
                    hashMapOf(
                        "businessType" to HLSCTXPassengerManager.getBusinessType(),
                        "subBusiness" to HLSCTXPassengerManager.getSubBusiness(),
                        "driverOrderId" to (hlsctxPaxOrderEntity?.driverOrderId ?: ""),
                        "paxOrderId" to (hlsctxPaxOrderEntity?.paxOrderInfo?.paxOrderId ?: ""),
                        "originDriverOrderId" to (hlsctxPaxOrderEntity?.originDriverOrderId ?: ""),
                        "originOrderId" to (hlsctxPaxOrderEntity?.paxOrderInfo?.originPaxOrderId ?: ""),
                        "info" to GsonUtils.toJson(driverPosMap)
                    )
                )
            }.custom()
            // Cleared only after tracking, so each flushed record is sent once.
            driverPosMap.clear()
        }
    }

    /**
     * 司机上传定位，按乘客订单记录，距离上次上报超过间隔时间时上报
     */
    fun reportDriverUploadLoc(
        oriDriOrderId: String,
        uploadLocTime: Long,
        uploadLocRespTime: Long,
        driverInfo: HLSCTXDriverOrderEntity?,
        driPos: HLBasePosition
    ) {
        if (!HLSCTXConfig.isDriverOpen) return
        // One record per passenger order; with no driverInfo or an empty paxList nothing is added,
        // but the flush check below still runs and can send records already buffered.
        driverInfo?.paxList?.forEach {
            uploadLocList.add(
                HLSCTXDriUploadLocData(
                    uploadLocTime,
                    uploadLocRespTime - uploadLocTime,
                    it.paxOrderId,
                    HLSCTXUtils.formatOrderStatus(it.orderStatus),
                    driPos.lat,
                    driPos.lng,
                    lastPosition?.latitude ?: 0.0,
                    lastPosition?.longitude ?: 0.0,
                    driPos.timestamp,
                    oriDriOrderId
                )
            )
        }
        val curTime = System.currentTimeMillis()
        if (curTime - lastUploadTime > uploadInterval.nextInterval()) {
            lastUploadTime = curTime
            // The event's driverOrderId comes from this call, while records buffered by earlier
            // calls keep their own oriDriOrderId.
            HLSCTXCustomEventValues.HL_SCTX_DRIVER_UPLOAD_LOC.apply {
                setBusinessInfo(
                    hashMapOf(
                        "driverOrderId" to oriDriOrderId,
                        "info" to GsonUtils.toJson(uploadLocList)
                    )
                )
            }.custom()
            uploadLocList.clear()
        }
    }

    /**
     * 司机获取乘客位置，经纬度都为0时不记录
     */
    fun reportDriverGetPaxLoc(
        driverOrderId: String,
        reportTime: Long,
        uploadLocRespTime: Long,
        lat: Double? = 0.0,
        lng: Double? = 0.0,
        paxOrderId: String
    ) {
        if (!HLSCTXConfig.isDriverOpen) return
        // Skips only when both coordinates are exactly 0.0, which includes the defaults; a null
        // coordinate fails this test and is recorded.
        if (lat == 0.0 && lng == 0.0) return
        getPaxLocList.add(
            HLSCTXDriGetPaxLocData(
                reportTime,
                uploadLocRespTime - reportTime,
                paxOrderId,
                lat,
                lng,
                lastPosition?.latitude ?: 0.0,
                lastPosition?.longitude ?: 0.0,
                driverOrderId
            )
        )
        val curTime = System.currentTimeMillis()
        if (curTime - lastGetPaxLocTime > getPaxLocInterval.nextInterval()) {
            lastGetPaxLocTime = curTime
            HLSCTXCustomEventValues.HL_SCTX_DRIVER_GET_PAX_LOC.apply {
                setBusinessInfo(
                    hashMapOf(
                        "driverOrderId" to driverOrderId,
                        "info" to GsonUtils.toJson(getPaxLocList)
                    )
                )
            }.custom()
            getPaxLocList.clear()
        }
    }

    /**
     * 乘客端透传信息，距离上次上报超过间隔时间时上报
     */
    fun reportPaxGetGdLoc(
        driverOrderStatus: String,
        eta: String,
        remainDistance: String,
        pos: LatLng?,
        driverInfo: HLSCTXPaxOrderEntity?
    ) {
        if (!HLSCTXConfig.isPaxOpen) return
        // Each record is stamped with the current time; a null pos is stored as 0.0, 0.0.
        gdPosList.add(
            HLSCTXGDDriPosData(
                HLSCTXUtils.formatOrderStatus(driverOrderStatus),
                pos?.latitude ?: 0.0,
                pos?.longitude ?: 0.0,
                eta,
                remainDistance,
                System.currentTimeMillis()
            )
        )
        val curTime = System.currentTimeMillis()
        if (curTime - lastGdPosTime > gdPosInterval.nextInterval()) {
            lastGdPosTime = curTime
            HLSCTXCustomEventValues.HL_SCTX_PAX_GET_GD_LOC.apply {
                setBusinessInfo(
                    hashMapOf(
                        "businessType" to (driverInfo?.businessType ?: ""),
                        "subBusiness" to (driverInfo?.subBusiness ?: ""),
                        "originDriverOrderId" to (driverInfo?.originDriverOrderId ?: ""),
                        "driverOrderId" to (driverInfo?.driverOrderId ?: ""),
                        "originOrderId" to (driverInfo?.paxOrderInfo?.originPaxOrderId ?: ""),
                        "paxOrderId" to (driverInfo?.paxOrderInfo?.paxOrderId ?: ""),
                        "info" to GsonUtils.toJson(gdPosList)
                    )
                )
            }.custom()
            gdPosList.clear()
        }
    }

    /**
     * 将地图事件转换为埋点事件并上报，非自定义事件不上报
     */
    private fun HLMapEvent?.custom() {
        // Null events are ignored.
        if (this == null) return
        val businessInfo = this.businessInfo
        // A tracking event is built from the event's pointId and categoryId only when this
        // runtime-class check passes; otherwise nothing is tracked.
        val ubtEvent = if (this.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
            val customEvent = this as HLMapCustomEvent
            BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                putBusinessInfo(businessInfo)
            }
        } else {
            null
        }
        if (ubtEvent != null) {
            // Sends the event with the business info that was set just before the call.
            HiUBT.getInstance().track(ubtEvent)
        }
    }
}
