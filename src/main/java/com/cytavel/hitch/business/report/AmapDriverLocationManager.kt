/*
 * Holds the driver's current sctx entity, pauses and resumes sctx through HitchDriverSCTXManager,
 * and opens AMap driving navigation to the next pick-up point. refreshDriverSctxEntity sets the
 * entity, pauseSctx clears it, and canStartSctxNavigate and startNavigate read it, so after a
 * pause both report nothing to navigate until the next refresh.
 */
package com.cytavel.hitch.business.report

import android.content.Context
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.cytavel.hitch.business.model.report.entity.HitchDriverSctxEntity
import com.cytavel.hitch.business.model.report.entity.HitchPaxWayPointEntity
import com.cytavel.hlph.map.order.util.HitchDriverSCTXManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.vehicle.ext.toDoubleOrDefault
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object AmapDriverLocationManager {

    private var driverSctxEntity: HitchDriverSctxEntity? = null

    @JvmStatic
    fun getDriverSctxEntity() = driverSctxEntity

    /**
     * True while the app is not in the background; a null background state also counts as active.
     * It is only read in a log line.
     */
    private var sctxActive = false
    private val mainScope = MainScope()

    init {
        mainScope.launch {
            AppState.getInstance().backGroundState.observeForever {
                sctxActive = it != true
            }
        }
    }


    @Synchronized
    fun pauseSctx() {
        Logger.v("HitchAMapSctx", "pauseSCTX")
        HitchDriverSCTXManager.pause()
        // Clearing the entity makes canStartSctxNavigate return false and startNavigate return
        // early until a new entity is refreshed in.
        driverSctxEntity = null
    }

    fun refreshDriverSctxEntity(sctxEntity: HitchDriverSctxEntity?) {
        Logger.v("HitchAMapSctx", "refreshDriverSctxEntity $sctxActive")
        // A null entity or one with no passenger points leaves the held entity unchanged, so
        // callers cannot clear it here.
        if (sctxEntity == null || sctxEntity.paxOrderList.isEmpty()) {
            return
        }
        if (driverSctxEntity == sctxEntity && !AMapNavi.isDestroyed()) {
            return
        }
        driverSctxEntity = sctxEntity
    }

    /**
     * 同显导航仅在当前同显行程属于该司机订单，且该上车点仍是未经过的乘客起点时可用
     */
    fun canStartSctxNavigate(driverOrderId: String, lat: String, lon: String): Boolean {
        // Coordinates are compared as strings, so "30.1" does not match "30.10" even though both
        // are the same number.
        val entity = driverSctxEntity ?: return false
        if (entity.driverOrderNo != driverOrderId) return false
        return entity.paxOrderList.any {
            it.poiType == HitchPaxWayPointEntity.POI_TYPE_START && !it.alreadyPass && it.lat == lat && it.lon == lon
        }
    }

    /**
     * 同显导航：继续同显，并用高德导航页驾车前往第一个未经过的乘客上车点；无可导航的点时不打开
     */
    fun startNavigate(context: Context) {
        // Takes the first unpassed pick-up point in list order; if there is none, sctx is not
        // resumed and no page opens.
        val point = driverSctxEntity?.paxOrderList?.firstOrNull {
            it.poiType == HitchPaxWayPointEntity.POI_TYPE_START && !it.alreadyPass
        } ?: return
        resumeSctx()
        // An unparseable coordinate falls back to 0.0.
        val end = Poi(point.shortAddress, LatLng(point.lat.toDoubleOrDefault(0.0), point.lon.toDoubleOrDefault(0.0)), "")
        AmapNaviPage.getInstance().showRouteActivity(
            context,
            AmapNaviParams(null, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI),
            null
        )
    }

    @Synchronized
    fun resumeSctx() {
        Logger.v("HitchAMapSctx", "resumeSCTX")
        HitchDriverSCTXManager.resume()
        // Resuming sctx also stops the location report, so both never run together after this
        // call.
        HitchLocationReportManager.stopReport()
    }

}
