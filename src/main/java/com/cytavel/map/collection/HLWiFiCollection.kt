/*
 * Collects Wi-Fi data from the platform WifiManager: the connected access point, and nearby access
 * points from a scan. The scan path checks permissions, registers a broadcast receiver for
 * scan-results-available, starts a scan and suspends until the receiver resumes the coroutine or
 * five seconds pass. Fresh or recent cached results are sorted strongest first, capped at
 * sampleCount and given wall-clock timestamps. Missing permissions, an empty cache and timeouts
 * all yield null.
 */
package com.cytavel.map.collection

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.SystemClock
import com.cytavel.publicbundle.logger.Logger
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume

class HLWiFiCollection {

    /**
     * Gives a snapshot only when the system reports a BSSID. A missing manager, missing connection
     * info or null BSSID gives null, and isConnected is passed as true.
     */
    fun getCurrentWifiConnection(context: Context): HLWifiConnection? {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val wifiInfo = wifiManager?.connectionInfo
        val bssid = wifiInfo?.bssid
        if (bssid != null) {
            return HLWifiConnection(true,wifiInfo.ssid, bssid, wifiInfo.rssi, wifiInfo.linkSpeed)
        }
        return null
    }

    /**
     * CHANGE_WIFI_STATE is required on every version, and fine location from Android Q (API 29)
     * on. Without them the method logs and returns null before touching WifiManager.
     */
    @SuppressLint("MissingPermission")
    suspend  fun getWifiScanResults(context: Context, sampleCount: Int): List<HLWiFiScanResult>? {
        if (!AndPermission.hasPermissions(context, android.Manifest.permission.CHANGE_WIFI_STATE) ) {
            Logger.e("Wifi信息采集：Wifi采集失败，缺少Wifi权限")
            return null
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!AndPermission.hasPermissions(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                Logger.e("Wifi信息采集：Wifi采集失败，缺少定位权限")
                return null
            }
        }

        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val scanResultsAll = ArrayList<ScanResult>()
        val intentFilter = IntentFilter()
        return try {
            // The timeout's exception is caught by the outer catch, so the caller gets null, and
            // it also triggers the invokeOnCancellation handler below.
            withTimeout(5*1000){
                suspendCancellableCoroutine<List<HLWiFiScanResult>?> { continuation ->
                    val receiver = object : BroadcastReceiver() {
                        override fun onReceive(c: Context?, intent: Intent?) {
                            try {
                                // A false or missing EXTRA_RESULTS_UPDATED means the new scan did
                                // not complete, so scanResults holds earlier results, handled in
                                // the else branch.
                                val success = intent?.getBooleanExtra(
                                    WifiManager.EXTRA_RESULTS_UPDATED, false
                                ) ?: false
                                if (success) {
                                    // Wifi成功扫描，直接合并
                                    val results: MutableList<ScanResult>? = wifiManager?.scanResults
                                    // Sorting strongest first before capping keeps the best
                                    // signals, and null entries rank as -999. Example: levels -70,
                                    // -40, -55 with sampleCount 2 keep -40 and -55.
                                    results?.sortByDescending { it?.level ?: -999 }
                                    if (results != null) {
                                        for (result in results){
                                            if (result != null) {
                                                if (scanResultsAll.size < sampleCount){
                                                    scanResultsAll.add(result)
                                                }
                                            }
                                        }
                                    }
                                    val scanList = scanResultsAll.map {
                                        // ScanResult.timestamp is microseconds since boot; adding
                                        // its millisecond value to the boot time
                                        // (currentTimeMillis minus elapsedRealtime) gives epoch
                                        // millis. Example: now 1,000,000, elapsed 500,000,
                                        // timestamp 400,000,000 µs gives 900,000, 100 s ago.
                                        HLWiFiScanResult(it.SSID,it.BSSID,it.level,System.currentTimeMillis() - SystemClock.elapsedRealtime() + it.timestamp / 1000)
                                    }
                                    Logger.e("Wifi信息采集：Wifi扫描成功")
                                    continuation.resume(scanList)
                                }
                                else {
                                    val results = wifiManager?.scanResults
                                    // The early return unregisters here because it skips the
                                    // shared unregister below.
                                    if (results == null || results.isEmpty()){
                                        Logger.e("Wifi信息采集：Wifi扫描失败,缓存数据为空")
                                        continuation.resume(null)
                                        c?.unregisterReceiver(this)
                                        return
                                    }
                                    // Wifi扫描失败，取缓存并排序
                                    val resultsTime = System.currentTimeMillis() - SystemClock.elapsedRealtime() + results[0].timestamp / 1000
                                    val millis = System.currentTimeMillis() - resultsTime
                                    // Cache older than 60 s leaves the continuation unresumed, so
                                    // the call ends at the timeout with null.
                                    if (millis > 60 * 1000) {
                                        Logger.e("Wifi信息采集：Wifi扫描失败,未采集数据")
                                    } else {
                                        results.sortByDescending { it?.level ?: -999 }
                                        for (result in results){
                                            if (result != null) {
                                                if (scanResultsAll.size < sampleCount){
                                                    scanResultsAll.add(result)
                                                }
                                            }
                                        }
                                        val scanList = scanResultsAll.map {
                                            HLWiFiScanResult(it.SSID,it.BSSID,it.level,System.currentTimeMillis() - SystemClock.elapsedRealtime() + it.timestamp / 1000)
                                        }
                                        Logger.e("Wifi信息采集：Wifi扫描失败，采集缓存数据")
                                        continuation.resume(scanList)
                                    }
                                }
                                // Unregistering after the first handled broadcast stops later
                                // broadcasts from resuming the continuation again.
                                c?.unregisterReceiver(this)
                            } catch (e: Exception) {
                                // Errors are only logged, so the wait ends at the timeout.
                                Logger.e("Wifi信息采集：Wifi扫描失败")
                            }
                        }
                    }
                    // The catch absorbs the error when onReceive has already unregistered the
                    // receiver.
                    continuation.invokeOnCancellation {
                        try {
                            context.unregisterReceiver(receiver)
                        } catch (e: Exception) {
                        }
                    }
                    // Registering before startScan means the completion broadcast cannot arrive
                    // before the receiver is in place.
                    intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
                    try {
                        context.registerReceiver(receiver,intentFilter)
                        wifiManager?.startScan()
                    } catch (e: java.lang.Exception) {
                    }
                }
            }
        }catch (e: Exception){
            null
        }
    }
}
