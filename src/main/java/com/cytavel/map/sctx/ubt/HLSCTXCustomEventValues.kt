/*
 * Holds the fixed event names for reporting custom events from driver and passenger flows, grouped
 * under init and location headings. Each property is a getter, so every read builds a fresh
 * HLMapCustomEvent from its string instead of sharing one instance. The strings are the keys that
 * get reported, so changing one changes which event is recorded.
 */
package com.cytavel.map.sctx.ubt

import com.cytavel.map.ubt.event.HLMapCustomEvent

object HLSCTXCustomEventValues {

    /******************** init ********************/
    /**
     * 司机初始化调用 start
     */
    val HL_SCTX_DRIVER_START get() = HLMapCustomEvent("sctx.driver.start")
    /**
     * Driver keys share the sctx.driver. prefix followed by dotted parts; this stop key is the
     * counterpart of the start key above.
     */
    val HL_SCTX_DRIVER_STOP get() = HLMapCustomEvent("sctx.driver.stop")
    val HL_SCTX_DRIVER_LOCATION_ERROR get() = HLMapCustomEvent("sctx.driver.location.error")
    val HL_SCTX_DRIVER_GET_PAX_LOC get() = HLMapCustomEvent("sctx.driver.getPaxLocation.response")
    val HL_SCTX_DRIVER_UPLOAD_ROUTE get() = HLMapCustomEvent("sctx.driver.upload.route")
    val HL_SCTX_DRIVER_UPDATE_ORDER get() = HLMapCustomEvent("sctx.driver.update.order")
    val HL_SCTX_DRIVER_CALCULATE_ROUTE get() = HLMapCustomEvent("sctx.driver.calculate.route")

    /**
     * 后台
     */
    val HL_SCTX_DRI_ENTER_BACKGROUND get() = HLMapCustomEvent("sctx.driver.enterbackground")

    /**
     * 前台
     */
    val HL_SCTX_DRI_BECOME_ACTIVE get() = HLMapCustomEvent("sctx.driver.becomeactive")

    /**
     * 乘客是否调用sctx
     */
    val HL_SCTX_PAX_START_HLSCTX get() = HLMapCustomEvent("sctx.pax.start.hlsctx")

    /**
     * Passenger keys in this block use the sctx.pax. prefix, and the info ones below add a further
     * sctx.pax.info. segment.
     */
    val HL_SCTX_PAX_DOWNGRADE get() = HLMapCustomEvent("sctx.pax.downgrade")

    val HL_SCTX_PAX_ZOOM_BY_USER get() = HLMapCustomEvent("sctx.pax.endzoom.byuser")

    val HL_SCTX_PAX_LIGHT_EXPOSE get() = HLMapCustomEvent("sctx.pax.light.expose")

    val HL_SCTX_PAX_INFO_RESPONSE get() = HLMapCustomEvent("sctx.pax.info.response")

    val HL_SCTX_PAX_INFO_ETA get() = HLMapCustomEvent("sctx.pax.info.eta")

    val HL_SCTX_PAX_INFO_DRVLOCATION get() = HLMapCustomEvent("sctx.pax.info.drvlocation")
    /**
     * 乘客初始化调用 stop
     */
    val HL_SCTX_PAX_STOP get() = HLMapCustomEvent("sctx.pax.stop")
    /**
     * 乘客初始化调用 start
     */
    val HL_SCTX_PAX_START get() = HLMapCustomEvent("sctx.pax.start")
    /**
     * 乘客初始化loading消失
     */
    val HL_SCTX_PAX_LOADING_DONE get() = HLMapCustomEvent("sctx.pax.loading.done")

    /**
     * 后台
     */
    val HL_SCTX_PAX_ENTER_BACKGROUND get() = HLMapCustomEvent("sctx.pax.enterbackground")
    /**
     * 前台
     */
    val HL_SCTX_PAX_BECOME_ACTIVE get() = HLMapCustomEvent("sctx.pax.becomeactive")
    /**
     * 高德问题降级
     */
    val HL_SCTX_PAX_AMAP_ERROR get() = HLMapCustomEvent("sctx.pax.amap.error")
    /**
     * 触发高德降级的收集日志
     */
    val HL_SCTX_PAX_GD_DOWNGRADE get() = HLMapCustomEvent("apmError_sctxdowngrade")

    /**
     * This key sits under sctx.pax.info. like the other info keys. The downgrade log key just
     * above is different: it is an underscore name with no sctx. prefix.
     */
    val HL_SCTX_PAX_GET_GD_LOC get() = HLMapCustomEvent("sctx.pax.info.gdResponse")

    val HL_SCTX_PAX_GETDRIVERPOS_ERROR get() = HLMapCustomEvent("sctx.pax.getDriverPos.error")

    /******************** location ********************/
    val HL_SCTX_DRIVER_UPLOAD_LOC get() = HLMapCustomEvent("sctx.driver.upload.loc")

    /**
     * This key differs from the upload.loc key above only in its last segment, so the two are
     * reported as separate events.
     */
    val HL_SCTX_DRIVER_UPLOAD_LOCATION get() = HLMapCustomEvent("sctx.driver.upload.location")


}
