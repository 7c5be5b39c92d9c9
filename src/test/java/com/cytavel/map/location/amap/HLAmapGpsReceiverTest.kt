package com.cytavel.map.location.amap

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import com.amap.api.maps.LocationSource
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.map.location.amap.utils.HLAmapLocationManagerUtil
import com.cytavel.mapbundle.base.HLLocationClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The map layer's GPS receiver, registered when a scene starts locating: a provider change restarts the client. */
@RunWith(RobolectricTestRunner::class)
class HLAmapGpsReceiverTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        HLAmapLocationManager.stopLocation(SCENE)
        System.clearProperty(HLLocationClient.LOCATION_PROPERTY)
    }

    @Test
    fun aProvidersChangeWithLocationOnLocatesAgain() {
        // the app's start opens the config centre before any scene locates
        ConfigCenterManager.init(app)
        // the map SDKs take the user's privacy answer before a client is made, as the manager's start hands it
        app.getSharedPreferences("sp_hello_bike_app", 0).edit().putBoolean("sp_is_user_agree_privacy", true).commit()
        HLAmapLocationManagerUtil.initUserPrivacy(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val system = app.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        shadowOf(system).setLocationEnabled(true)
        System.setProperty(HLLocationClient.LOCATION_PROPERTY, "30.27,120.15")
        val received = mutableListOf<Location>()
        val listener = LocationSource.OnLocationChangedListener { received.add(it) }
        HLAmapLocationManager.addLocationChangedListener(listener)
        HLAmapLocationManager.startLocation(app, SCENE)
        ShadowLooper.idleMainLooper()
        System.setProperty(HLLocationClient.LOCATION_PROPERTY, "31.0,121.0")
        received.clear()

        app.sendBroadcast(Intent(android.location.LocationManager.PROVIDERS_CHANGED_ACTION))
        ShadowLooper.idleMainLooper()

        HLAmapLocationManager.removeLocationChangedListener(listener)
        assertEquals(31.0, received.last().latitude, 1e-9)
    }

    private companion object {
        const val SCENE = "gps_receiver_test"
    }
}
