package com.cytavel.map.location.tencent

import android.Manifest
import com.cytavel.map.location.tencent.config.HLTencentLocationOption
import com.cytavel.map.location.tencent.impl.inter.HLTencentLocationListener
import com.cytavel.map.location.tencent.model.HLLocationFeature
import com.cytavel.map.location.tencent.model.HLTencentLocationParams
import com.cytavel.mapbundle.base.HLLocationClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The Tencent location path: a business scene's updates answer the setting's position and become the
 * current location; a second start of the same scene, or a start without the location permission,
 * fails with 404 and starts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class HLTencentLocationManagerTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private class Recorder : HLTencentLocationListener {
        var location: HLLocationFeature? = null
        var failure: Int? = null
        override fun onLocationSuccess(location: HLLocationFeature?) {
            this.location = location
        }

        override fun onStatusUpdate(name: String?, status: Int, desc: String?) {}
        override fun onLocationFailed(errorCode: Int, msg: String?) {
            failure = errorCode
        }

        fun await(): Recorder {
            val end = System.currentTimeMillis() + 30000
            while (location == null && failure == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(10)
            }
            return this
        }
    }

    private fun params(scene: String) = HLTencentLocationParams(HLTencentLocationOption(), 99, scene)

    @After
    fun tearDown() {
        HLTencentLocationManager.stopLocation(99, "first")
        System.clearProperty(HLLocationClient.LOCATION_PROPERTY)
    }

    @Test
    fun updatesAnswerTheSettingAndASecondStartOfTheSceneIsRefused() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        System.setProperty(HLLocationClient.LOCATION_PROPERTY, "22.54,114.06")

        val first = Recorder().also { HLTencentLocationManager.startLocation(app, params("first"), it) }.await()
        val second = Recorder().also { HLTencentLocationManager.startLocation(app, params("first"), it) }.await()

        assertEquals(22.54, first.location!!.latitude, 1e-9)
        assertEquals(114.06, HLTencentLocationManager.getCurrentLocation().longitude, 1e-9)
        assertEquals(404, second.failure)
    }

    @Test
    fun startWithoutLocationPermissionFails() {
        System.setProperty(HLLocationClient.LOCATION_PROPERTY, "22.54,114.06")

        val recorder = Recorder().also { HLTencentLocationManager.startLocation(app, params("first"), it) }.await()

        assertEquals(404, recorder.failure)
        assertEquals(null, recorder.location)
    }
}
