package com.cytavel.map.collection

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The system location of a collection round, asked for from a worker thread as HLCollectionManager
 * does: the GPS fix that comes in answers it.
 */
@RunWith(RobolectricTestRunner::class)
class HLSystemLocationCollectionTest {

    @Test
    fun aGpsFixThatComesInAnswersTheRound() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        @Suppress("OPT_IN_USAGE")
        val result = GlobalScope.async(Dispatchers.IO) { HLSystemLocationCollection().getSystemLocation(app) }
        val end = System.currentTimeMillis() + 4000
        while (locationManager.locationUpdateListeners.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(5)
        }
        // Two minutes old, so only the listener takes it, not the last-known-location fallback.
        locationManager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.0
            longitude = 120.0
            time = System.currentTimeMillis() - 120000
        })
        while (!result.isCompleted) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        assertEquals(30.0, runBlocking { result.await() }!!.latitude, 0.0)
    }
}
