package com.cytavel.mapbundle.recommend

import android.os.Looper
import backend.StandInServer
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.pickupspot.RecommendSpotManager
import com.amap.pickupspot.RecommendSpotOptions
import com.autonavi.amap.mapcore.interfaces.IAMap
import com.cytavel.mapbundle.userprivecy.HLMapPrivacyStatusListener
import java.io.File
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The recommended pick-up spots a manager got (made as MapFactory makes it, with the app's privacy
 * listener) become the UBT list RecommendSpotHelper reads from it.
 */
@RunWith(RobolectricTestRunner::class)
class RecommendSpotHelperTest {
    @get:Rule
    val answers = TemporaryFolder()

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start(answers.root)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun spotsReceivedNearAPointBecomeUbtEntriesNearestFirst() {
        File(answers.root, "amap.pickupspot.json").writeText(
            """{"spots":[{"title":"North Gate","lat":30.003,"lng":120.0},{"title":"Bus Stop","lat":30.0005,"lng":120.0}]}"""
        )
        val map = AMap::class.java.getDeclaredConstructor(IAMap::class.java).apply { isAccessible = true }
            .newInstance(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IAMap::class.java)) { _, _, _ -> null })
        val manager = RecommendSpotManager(RuntimeEnvironment.getApplication(), map, RecommendSpotOptions(), HLMapPrivacyStatusListener())
        var code = 0
        manager.setRequestRecommendSpotListener { rCode, _ -> code = rCode }
        manager.requestRecommendSport(LatLng(30.0, 120.0))
        val end = System.currentTimeMillis() + 30000
        while (code == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(10000, code)
        val ubts = RecommendSpotHelper.toUbtList(manager)
        assertEquals(listOf("Bus Stop", "North Gate"), ubts.map { it.POI_name })
        assertEquals("30.0005", ubts[0].lat)
        assertEquals("", ubts[0].POI_id)
    }

    @Test
    fun noManagerGivesAnEmptyList() {
        assertTrue(RecommendSpotHelper.toUbtList(null).isEmpty())
    }
}
