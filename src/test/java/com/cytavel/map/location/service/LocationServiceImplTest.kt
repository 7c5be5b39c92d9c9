package com.cytavel.map.location.service

import android.Manifest
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.map.location.service.config.LocationServiceConfig.MAP_LOCATION_SERVICE_IMPL_KEY
import com.cytavel.map.location.service.inter.HelloLocationListener
import com.cytavel.map.location.service.model.HelloLocationBean
import com.cytavel.map.location.service.model.LocationBusinessInfo
import com.cytavel.map.location.service.model.LocationBusinessType
import com.cytavel.map.location.service.model.LocationParams
import com.cytavel.map.location.service.services.IMapLocationService
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.base.HLLocationClient
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The map location service, found through the router under the key its @RouterService names (the
 * line the annotation's generated table holds): a once location answers the setting's position; a
 * request without business line and scene fails at once.
 */
@RunWith(RobolectricTestRunner::class)
class LocationServiceImplTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private var success: HelloLocationBean? = null
    private var failure: Int? = null
    private val listener = object : HelloLocationListener {
        override fun onLocationSuccess(location: HelloLocationBean?) {
            success = location
        }

        override fun onLocationFailed(code: Int?, msg: String?) {
            failure = code
        }
    }

    @Before
    fun setUp() {
        ServiceLoader.put(IMapLocationService::class.java, MAP_LOCATION_SERVICE_IMPL_KEY, LocationServiceImpl::class.java, true)
        ConfigCenterManager.init(app)
        app.getSharedPreferences("sp_hello_bike_app", 0).edit().putBoolean("sp_is_user_agree_privacy", true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        System.setProperty(HLLocationClient.LOCATION_PROPERTY, "31.23,121.47")
        LocationManager.getInstance().initLocation(app)
    }

    @After
    fun tearDown() {
        System.clearProperty(HLLocationClient.LOCATION_PROPERTY)
    }

    @Test
    fun onceLocationAnswersTheSettingPosition() {
        val service = LocationServiceManager.mapLocationService
        assertNotNull(service)
        val business = LocationBusinessInfo().apply {
            businessType = LocationBusinessType.values().first()
            businessScene = "LocationServiceImplTest"
        }

        service!!.getOnceLocation(app, business, LocationParams(), listener)
        ShadowLooper.idleMainLooper()

        assertEquals(31.23, success!!.latitude, 1e-9)
        assertEquals(121.47, success!!.longitude, 1e-9)
    }

    @Test
    fun onceLocationWithoutBusinessSceneFailsAtOnce() {
        LocationServiceManager.mapLocationService!!.getOnceLocation(app, LocationBusinessInfo(), LocationParams(), listener)

        assertEquals(-1, failure)
        assertEquals(null, success)
    }
}
