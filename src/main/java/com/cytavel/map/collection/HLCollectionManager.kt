package com.cytavel.map.collection

import android.content.Context
import android.location.Location
import com.cytavel.map.collection.ubt.HLCollectionCustomEventValues
import com.cytavel.map.ubt.ubt
import com.cytavel.publicbundle.logger.Logger

/**
 * Collects the cell, system location and Wi-Fi information every [duration] ms, started once by
 * HLMapSplash. A round whose system location lies less than minDistance metres from the last
 * collected one is skipped, so a device that stays put is not collected again.
 */
object HLCollectionManager {

    private var timer: HLCollectionTimer? = null
    private var lastLocation: Location? = null

    fun start(context: Context, duration: Long, minDistance: Float, wifiScanNum: Int) {
        val appContext = context.applicationContext ?: context
        timer?.stop()
        timer = HLCollectionTimer(duration).apply {
            setTask { collect(appContext, minDistance, wifiScanNum) }
            start()
        }
    }

    fun stop() {
        timer?.stop()
        timer = null
    }

    private suspend fun collect(context: Context, minDistance: Float, wifiScanNum: Int) {
        try {
            val systemCollection = HLSystemLocationCollection()
            val location = systemCollection.getSystemLocation(context)
            if (!movedEnough(location, minDistance)) {
                Logger.e("信息采集：距离上次采集不足${minDistance}米，跳过")
                return
            }
            if (location != null) {
                lastLocation = location
            }
            val cells = HLCellInfoCollection().collectCellInfo(context)
            val wifiCollection = HLWiFiCollection()
            val connection = wifiCollection.getCurrentWifiConnection(context)
            val scans = wifiCollection.getWifiScanResults(context, wifiScanNum)
            ubt {
                HLCollectionCustomEventValues.HL_MAP_COLLECTION_START.apply {
                    businessInfo["lat"] = location?.latitude?.toString() ?: ""
                    businessInfo["lng"] = location?.longitude?.toString() ?: ""
                    businessInfo["cellNum"] = cells.size.toString()
                    businessInfo["wifiConnected"] = (connection?.isConnected == true).toString()
                    businessInfo["wifiNum"] = (scans?.size ?: 0).toString()
                }
            }
        } catch (e: Exception) {
            ubt {
                HLCollectionCustomEventValues.HL_MAP_COLLECTION_EXCEPTION.apply {
                    businessInfo["message"] = e.message ?: e.javaClass.simpleName
                }
            }
        }
    }

    private fun movedEnough(location: Location?, minDistance: Float): Boolean {
        val last = lastLocation ?: return true
        if (location == null) return true
        return last.distanceTo(location) >= minDistance
    }
}
