package com.cytavel.map.sctx.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.sctx.model.position.HLTrafficLightModel
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.map.ubt.event.HLMapCustomEvent

/**
 * The route-sharing (sctx) tracking points: each call sends one point of HLSCTXCustomEventValues
 * with the order's ids and the call's values as business info.
 */
object HLSCTXUbtUtil {

    /** When the passenger's sharing last resumed; the stop point reports the time since. */
    private var paxResumeTime = 0L

    fun setPaxSCTXResumeTime(resumeTime: Long) {
        paxResumeTime = resumeTime
    }

    fun ubtPaxHLStart(order: HLSCTXPaxOrderEntity?) {
        HLSCTXCustomEventValues.HL_SCTX_PAX_START_HLSCTX.track(paxInfo(order))
    }

    fun ubtPaxHLDowngrade(errorCode: Int, order: HLSCTXPaxOrderEntity?) {
        HLSCTXCustomEventValues.HL_SCTX_PAX_DOWNGRADE.track(paxInfo(order) + ("errorCode" to errorCode.toString()))
    }

    fun ubtPaxHLError(infoCode: Int, info: String?, order: HLSCTXPaxOrderEntity?) {
        HLSCTXCustomEventValues.HL_SCTX_PAX_AMAP_ERROR.track(
            paxInfo(order) + mapOf("infoCode" to infoCode.toString(), "info" to (info ?: ""))
        )
    }

    fun ubtPaxDriverPos(restore: String, order: HLSCTXPaxOrderEntity?) {
        HLSCTXCustomEventValues.HL_SCTX_PAX_INFO_DRVLOCATION.track(paxInfo(order) + ("restore" to restore))
    }

    fun ubtPaxLoadDone(order: HLSCTXPaxOrderEntity?, elapsedTime: String, loadTime: String, sctxType: String) {
        HLSCTXCustomEventValues.HL_SCTX_PAX_LOADING_DONE.track(
            paxInfo(order) + mapOf("elapsedTime" to elapsedTime, "loadTime" to loadTime, "sctxType" to sctxType)
        )
    }

    fun ubtPaxEta(
        duration: String,
        distance: String,
        driverPosition: String,
        lastUpdateTime: String,
        order: HLSCTXPaxOrderEntity?,
        sctxType: String,
        routeId: String
    ) {
        HLSCTXCustomEventValues.HL_SCTX_PAX_INFO_ETA.track(
            paxInfo(order) + mapOf(
                "eta" to duration, "distance" to distance, "driverPosition" to driverPosition,
                "lastUpdateTime" to lastUpdateTime, "sctxType" to sctxType, "routeId" to routeId
            )
        )
    }

    fun ubtPaxCollectDriLoc(
        duration: String,
        distance: String,
        driverPosition: String,
        lastUpdateTime: String,
        order: HLSCTXPaxOrderEntity?,
        sctxType: String,
        routeId: String,
        carPosition: String,
        currentIndex: Int,
        routeFirstPoint: String,
        routeEndPoint: String
    ) {
        HLSCTXCustomEventValues.HL_SCTX_PAX_GET_GD_LOC.track(
            paxInfo(order) + mapOf(
                "eta" to duration, "distance" to distance, "driverPosition" to driverPosition,
                "lastUpdateTime" to lastUpdateTime, "sctxType" to sctxType, "routeId" to routeId,
                "carPosition" to carPosition, "currentIndex" to currentIndex.toString(),
                "routeFirstPoint" to routeFirstPoint, "routeEndPoint" to routeEndPoint
            )
        )
    }

    /** A traffic light's marker came on the passenger's map. */
    fun ubtPaxLightExpose(order: HLSCTXPaxOrderEntity?, light: HLTrafficLightModel) {
        HLSCTXCustomEventValues.HL_SCTX_PAX_LIGHT_EXPOSE.track(
            paxInfo(order) + mapOf("lat" to light.lat.toString(), "lng" to light.lng.toString())
        )
    }

    fun ubtZoomByUser(order: HLSCTXPaxOrderEntity?) {
        HLSCTXCustomEventValues.HL_SCTX_PAX_ZOOM_BY_USER.track(paxInfo(order))
    }

    fun ubtPaxDestroy(order: HLSCTXPaxOrderEntity?, destroyElapsed: String, elapsedTime: String) {
        val sinceResume = if (paxResumeTime > 0) System.currentTimeMillis() - paxResumeTime else 0L
        HLSCTXCustomEventValues.HL_SCTX_PAX_STOP.track(
            paxInfo(order) + mapOf(
                "destroyElapsed" to destroyElapsed, "elapsedTime" to elapsedTime,
                "sinceResume" to sinceResume.toString()
            )
        )
    }

    /** The app went to the background or came back; source is "2" while the driver's location is collected. */
    fun ubtPaxAppState(order: HLSCTXPaxOrderEntity?, background: Boolean, collecting: Boolean) {
        val event = if (background) HLSCTXCustomEventValues.HL_SCTX_PAX_ENTER_BACKGROUND
        else HLSCTXCustomEventValues.HL_SCTX_PAX_BECOME_ACTIVE
        event.track(paxInfo(order) + ("source" to if (collecting) "2" else "1"))
    }

    private fun paxInfo(order: HLSCTXPaxOrderEntity?): Map<String, String> = mapOf(
        "businessType" to (order?.businessType ?: ""),
        "subBusiness" to (order?.subBusiness ?: ""),
        "driverOrderId" to (order?.driverOrderId ?: ""),
        "paxOrderId" to (order?.paxOrderInfo?.paxOrderId ?: ""),
        "originDriverOrderId" to (order?.originDriverOrderId ?: ""),
        "originOrderId" to (order?.paxOrderInfo?.originPaxOrderId ?: ""),
        "orderStatus" to HLSCTXUtils.formatOrderStatus(order?.paxOrderInfo?.orderStatus)
    )

    private fun HLMapCustomEvent.track(info: Map<String, String>) {
        HiUBT.getInstance().track(BasePointUbtEvent(pointId, categoryId).putBusinessInfo(info))
    }
}
