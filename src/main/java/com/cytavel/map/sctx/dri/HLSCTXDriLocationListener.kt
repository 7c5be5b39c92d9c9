/*
 * Bridges location callbacks into the driver SCTX flow: requests are tagged with a business type
 * and the cycle from HLSCTXDriManager.locationCycle, and failures are reported with a snapshot of
 * every current driver order.
 */
package com.cytavel.map.sctx.dri

import com.amap.api.location.AMapLocation
import com.cytavel.map.location.amap.inter.HLAmapOptionLocationListener
import com.cytavel.map.location.amap.model.BusinessOption
import com.cytavel.map.sctx.ubt.HLSCTXUbtUtil

/**
 * 定位监听
 */
internal class HLSCTXDriLocationListener : HLAmapOptionLocationListener {

    override fun getBusinessOption(): BusinessOption {
        return BusinessOption().apply {
            type = "hl_dri_sctx"
            cycle = HLSCTXDriManager.locationCycle
        }
    }

    override fun onLocationFail(errorCode: Int, msg: String) {
        val allData = HLSCTXDriDataManager.driverOrderMap.values.toList()
        HLSCTXUbtUtil.ubtLocationError(errorCode, msg, allData)
    }

    override fun onLocationSuccess(location: AMapLocation) {
        // Stored before dispatchCurrentLocation, which reads currentLocation instead of taking the
        // location as an argument.
        HLSCTXDriManager.currentLocation = location
        HLSCTXDriManager.lastLocationTime = System.currentTimeMillis()
        HLSCTXDriManager.dispatchCurrentLocation()
        HLSCTXUbtUtil.setCurrentLocation(location)
    }
}
