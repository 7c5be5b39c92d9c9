package com.cytavel.map.collection

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowScanResult

/**
 * The Wi-Fi collection registers a receiver for the scan-results broadcast and answers with the
 * strongest access points, at most the sample count; without the Wi-Fi permission it answers null.
 */
@RunWith(RobolectricTestRunner::class)
class HLWiFiCollectionTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun scanBroadcastGivesTheStrongestAccessPointsUpToTheSampleCount() {
        shadowOf(app).grantPermissions(Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
        val wifiManager = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifiManager).setScanResults(listOf(
            ShadowScanResult.newInstance("weak", "00:00:00:00:00:01", "", -90, 2412),
            ShadowScanResult.newInstance("strong", "00:00:00:00:00:02", "", -40, 2412),
            ShadowScanResult.newInstance("middle", "00:00:00:00:00:03", "", -60, 2412)
        ))

        @Suppress("OPT_IN_USAGE")
        val result = GlobalScope.async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) {
            HLWiFiCollection().getWifiScanResults(app, 2)
        }
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true))
        ShadowLooper.idleMainLooper()

        assertTrue(result.isCompleted)
        val scans = runBlocking { result.await() }!!
        assertEquals(listOf("strong", "middle"), scans.map { it.ssid })
    }

    @Test
    fun withoutTheWifiPermissionThereIsNoScan() {
        val scans = runBlocking { HLWiFiCollection().getWifiScanResults(app, 5) }
        assertNull(scans)
    }
}
