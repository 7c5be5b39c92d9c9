package com.cytavel.rn

import android.Manifest
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.base.HLLocationClient
import com.cytavel.rn.middle.common.net.RNNetBizRequestUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** An RN prefetch request of the hitch gateway gets the current position from the interceptor the router table registers. */
@RunWith(RobolectricTestRunner::class)
class PHRNNetRequestInterceptorTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        LocationManager.getInstance().stopLocation(SCENE)
        System.clearProperty(HLLocationClient.LOCATION_PROPERTY)
    }

    @Test
    fun hitchRequestsCarryTheCurrentPositionAndOtherGatewaysPassUnchanged() {
        ConfigCenterManager.init(app)
        app.getSharedPreferences("sp_hello_bike_app", 0).edit().putBoolean("sp_is_user_agree_privacy", true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        System.setProperty(HLLocationClient.LOCATION_PROPERTY, "30.27,120.15")
        LocationManager.getInstance().initLocation(app)
        LocationManager.getInstance().startLocation(app, SCENE)
        ShadowLooper.idleMainLooper()

        val raw = mapOf<String, Any?>("action" to "hitch.route.list", "lat" to "0")
        val sent = RNNetBizRequestUtil.applyPreRequest(raw, "hitch")
        assertEquals("hitch.route.list", sent["action"])
        assertEquals("30.27", sent["lat"])
        assertEquals("120.15", sent["lon"])
        assertEquals("0", raw["lat"])
        assertSame(raw, RNNetBizRequestUtil.applyPreRequest(raw, "other"))
    }

    private companion object {
        const val SCENE = "PHRNNetRequestInterceptorTest"
    }
}
