package com.cytavel.mapbundle

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import com.amap.api.location.AMapLocation
import com.amap.api.maps.LocationSource
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.map.location.amap.HLAmapLocationManager
import com.cytavel.map.location.amap.impl.HLAmapLocationManagerImpl
import com.cytavel.mapbundle.base.HLLocationClient
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The app's location manager: a position from the cytavel.location setting reaches the listeners a
 * business adds and becomes the current location; without the location permission a start fails
 * to the fail listeners instead.
 */
@RunWith(RobolectricTestRunner::class)
class LocationManagerTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ConfigCenterManager.init(app)
        app.getSharedPreferences("sp_hello_bike_app", 0).edit().putBoolean("sp_is_user_agree_privacy", true).commit()
        LocationManager.getInstance().initLocation(app)
    }

    @After
    fun tearDown() {
        LocationManager.getInstance().stopLocation(SCENE)
        System.clearProperty(HLLocationClient.LOCATION_PROPERTY)
    }

    @Test
    fun settingLocationReachesTheChangedListeners() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        System.setProperty(HLLocationClient.LOCATION_PROPERTY, "30.27,120.15")
        val received = mutableListOf<Location>()
        val listener = LocationSource.OnLocationChangedListener { received.add(it) }
        val manager = LocationManager.getInstance()
        manager.addLocationChangedListener(listener)

        manager.startLocation(app, SCENE)
        ShadowLooper.idleMainLooper()

        manager.removeLocationChangedListener(listener)
        assertTrue(received.isNotEmpty())
        assertEquals(30.27, received.first().latitude, 1e-9)
        assertEquals(120.15, received.first().longitude, 1e-9)
        assertEquals(30.27, manager.curLatLng.latitude, 1e-9)
        assertEquals(120.15, manager.curLocation?.longitude ?: 0.0, 1e-9)
    }

    @Test
    fun startWithoutLocationPermissionFailsToTheFailListeners() {
        System.setProperty(HLLocationClient.LOCATION_PROPERTY, "30.27,120.15")
        val failures = mutableListOf<Int>()
        val listener = LocationManager.OnLocationFailListener { code, _ -> failures.add(code) }
        val manager = LocationManager.getInstance()
        manager.addOnLocationFailListener(listener)

        manager.startLocation(app, SCENE)
        ShadowLooper.idleMainLooper()

        manager.removeOnLocationFailListener(listener)
        assertEquals(listOf(-2), failures)
    }

    @Test
    fun providersChangedBroadcastRestartsTheRunningClient() {
        // A fresh map location manager, since earlier tests leave their state on the one the process shares.
        HLAmapLocationManager::class.java.getDeclaredField("mLocationManager").apply { isAccessible = true }.set(HLAmapLocationManager, HLAmapLocationManagerImpl())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        locationEnabled()
        System.setProperty(HLLocationClient.LOCATION_PROPERTY, "30.27,120.15")
        val received = mutableListOf<Location>()
        val listener = LocationSource.OnLocationChangedListener { received.add(it) }
        val manager = LocationManager.getInstance()
        manager.addLocationChangedListener(listener)
        manager.startLocation(app, SCENE)
        ShadowLooper.idleMainLooper()
        System.setProperty(HLLocationClient.LOCATION_PROPERTY, "31.0,121.0")
        received.clear()

        app.sendBroadcast(Intent(android.location.LocationManager.PROVIDERS_CHANGED_ACTION))
        ShadowLooper.idleMainLooper()

        manager.removeLocationChangedListener(listener)
        assertEquals(31.0, received.single().latitude, 1e-9)
    }

    @Test
    fun managerGpsReceiverStartsItsClientWhenLocationIsOn() {
        locationEnabled()
        System.setProperty(HLLocationClient.LOCATION_PROPERTY, "30.27,120.15")
        val manager = LocationManager.getInstance()
        manager.locationClient = HLLocationClient(app)

        manager.gpsStatusReceiver.onReceive(app, Intent(android.location.LocationManager.PROVIDERS_CHANGED_ACTION))

        assertTrue(manager.locationClient.isStarted)
        manager.locationClient.stopLocation()
    }

    @Test
    fun savedCityFixReportsItsBearingAsCourse() {
        val manager = LocationManager.getInstance()
        manager.initCache(app)
        val fix = AMapLocation("gps").apply {
            latitude = 30.27
            longitude = 120.15
            city = "Hangzhou"
            cityCode = "0571"
            bearing = 90f
            conScenario = 3
        }

        manager.saveLastCityPrefs(fix)

        assertEquals("90.0", manager.lastLocationInfo?.get("course"))
    }

    private fun locationEnabled() {
        val system = app.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        shadowOf(system).setLocationEnabled(true)
    }

    private companion object {
        const val SCENE = "LocationManagerTest"
    }
}
