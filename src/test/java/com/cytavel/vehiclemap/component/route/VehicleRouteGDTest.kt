package com.cytavel.vehiclemap.component.route

import android.os.Looper
import backend.StandInServer
import com.amap.api.maps.AMap
import com.amap.api.maps.model.PolylineOptions
import com.autonavi.amap.mapcore.interfaces.IAMap
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import java.io.File
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The map delegate's route: a driving route is queried from the backend (amap.route.drive answer)
 * and its first path drawn on the map; given points are drawn as they are.
 */
@RunWith(RobolectricTestRunner::class)
class VehicleRouteGDTest {
    @get:Rule
    val answers = TemporaryFolder()

    private lateinit var server: StandInServer
    private val drawn = mutableListOf<PolylineOptions>()
    private val options = VehicleRouteOptions(width = 10f, zIndex = 11f)

    @Before
    fun setUp() {
        server = StandInServer.start(answers.root)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun route(): VehicleRouteGD {
        val iaMap = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IAMap::class.java)) { _, method, args ->
            if (method.name == "addPolyline") drawn.add(args[0] as PolylineOptions)
            when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                java.lang.Float.TYPE -> 0f
                java.lang.Integer.TYPE -> 0
                java.lang.Long.TYPE -> 0L
                java.lang.Double.TYPE -> 0.0
                else -> null
            }
        }
        val map = AMap::class.java.getDeclaredConstructor(IAMap::class.java).apply { isAccessible = true }
            .newInstance(iaMap)
        return VehicleRouteGD(VehicleMapGD(map))
    }

    private fun <T> await(block: suspend () -> T): T {
        var result: Result<T>? = null
        Thread { result = runCatching { runBlocking { block() } } }.start()
        val end = System.currentTimeMillis() + 10000
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result!!.getOrThrow()
    }

    @Test
    fun drivingRouteFromTheBackendIsDrawnWithItsDistanceAndEnds() {
        File(answers.root, "amap.route.drive.json").writeText(
            """{"paths":[{"distance":3200,"duration":540,"steps":[
                 {"road":"Wen Yi Road","polyline":[[30.0,120.0],[30.01,120.0]]},
                 {"road":"Gu Dun Road","polyline":[[30.01,120.0],[30.01,120.02],[30.02,120.02]]}]},
               {"distance":4000,"duration":700}]}"""
        )
        val route = route()
        var called = false
        val overlay = await {
            route.drawDriveRoute(VehicleLatLng(30.0, 120.0), VehicleLatLng(30.02, 120.02), options, null) { called = true }
        }
        assertTrue(called)
        assertEquals(3200f to 540L, overlay.getDistanceAndDuration())
        assertEquals(5, drawn.single().points.size)
        assertEquals(11f, drawn.single().zIndex)

        val (_, ends) = await { route.fetchRouteAndEndpoints(VehicleLatLng(30.0, 120.0), VehicleLatLng(30.02, 120.02), ArrayList()) }
        assertEquals(30.0, ends!!.first.lat, 0.0)
        assertEquals(120.02, ends.second.lng, 0.0)
    }

    @Test
    fun noRouteInTheAnswerLeavesNothingToDraw() {
        File(answers.root, "amap.route.drive.json").writeText("""{"paths":[]}""")
        val route = route()
        val overlay = await { route.drawDriveRoute(VehicleLatLng(30.0, 120.0), VehicleLatLng(30.02, 120.02), options, null, null) }
        assertNull(overlay.getPoints(false))
        assertTrue(drawn.single().points.isEmpty())
        assertNull(await { route.drawRoutePointsAsync(listOf(VehicleLatLng(30.0, 120.0)), options, listOf(0)) })
    }

    @Test
    fun aGivenPolylineIsDrawnAsItIsAndTheCallbackOnlyWhenAskedFor() {
        val route = route()
        val line = arrayListOf(VehicleLatLng(30.0, 120.0), VehicleLatLng(30.005, 120.01), VehicleLatLng(30.02, 120.02))
        var called = false
        val via = VehicleLatLng(30.005, 120.01)
        await { route.drawRouteViaFull(line[0], line[2], via, via, line, { called = true }, options, 0, false) }
        assertFalse(called)
        assertEquals(3, drawn.single().points.size)
        await { route.drawRouteViaCallback(line[0], line[2], via, via, line, { called = true }, null) }
        assertTrue(called)
    }
}
