package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.v2.configs.Constants
import com.cytavel.magiccube.v2.configs.MagicCube
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalMethodBridgeTest {

    @After
    fun tearDown() {
        MagicCube.config.locationManager = null
        MagicCube.config.userManager = null
    }

    @Test
    fun aCardsLocalValuesComeFromTheHostsSettings() {
        MagicCube.config.locationManager = object : MagicCube.ILocationManager {
            override fun getCityCode(): String = "021"
            override fun getAdCode(): String = "310100"
        }
        MagicCube.config.userManager = object : MagicCube.IUserManager {
            override fun getUserToken(): String? = null
        }

        assertEquals("021", LocalMethodBridge.getLocalValue("cityCode").asString())
        assertEquals("310100", LocalMethodBridge.getLocalValue("adCode").asString())
        // A value the host does not have, and a name the bridge does not know, read as empty.
        assertSame(Constants.emptySafeMap, LocalMethodBridge.getLocalValue("userToken"))
        assertSame(Constants.emptySafeMap, LocalMethodBridge.getLocalValue("unknown"))
    }
}
