package com.cytavel.mapbundle.routesearch

import android.os.Looper
import backend.StandInServer
import com.amap.api.maps.AMap
import com.amap.api.services.route.WalkRouteResult
import com.autonavi.amap.mapcore.interfaces.IAMap
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint
import com.cytavel.mapbundle.routesearch.entity.SearchResult
import com.cytavel.mapbundle.routesearch.inter.IRouteOperate
import java.io.File
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Walk route search as MapRouteSearchStarter runs it: the route comes from the stand-in backend's
 * amap.route.walk answer, the first path is drawn and its distance and duration reported.
 */
@RunWith(RobolectricTestRunner::class)
class MapRouteSearchStarterTest {
    @get:Rule
    val answers = TemporaryFolder()

    private lateinit var server: StandInServer
    private var found: SearchResult? = null
    private var failed = false
    private val drawn = mutableListOf<WalkRouteResult>()

    private val listener = object : RouteSearchListener {
        override fun onSearchResult(result: SearchResult, routeOperate: IRouteOperate<*>?) {
            found = result
        }

        override fun onSearchFailed() {
            failed = true
        }
    }

    private val operate = object : IRouteOperate<WalkRouteResult> {
        override fun drawRoute(result: WalkRouteResult) {
            drawn.add(result)
        }

        override fun clearRoute() {
        }
    }

    @Before
    fun setUp() {
        server = StandInServer.start(answers.root)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun search() {
        val map = AMap::class.java.getDeclaredConstructor(IAMap::class.java).apply { isAccessible = true }
            .newInstance(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IAMap::class.java)) { _, _, _ -> null })
        MapRouteSearchStarter(RuntimeEnvironment.getApplication(), map)
            .setMode(RouteSearchMode.WALK)
            .setStartPoint(RouteSearchPoint(30.0, 120.0))
            .setEndPoint(RouteSearchPoint(30.01, 120.01))
            .setRouteOperate(operate)
            .setListener(listener)
            .search()
        val end = System.currentTimeMillis() + 30000
        while (found == null && !failed && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun walkRouteIsDrawnAndReportedFromTheBackendAnswer() {
        File(answers.root, "amap.route.walk.json").writeText(
            """{"paths":[{"distance":1520,"duration":1200,"polyline":[[30.0,120.0],[30.01,120.01]],
               "steps":[{"instruction":"go north","road":"Wen Yi Road","distance":1520,"duration":1200}]},
               {"distance":1800,"duration":1500}]}"""
        )
        search()
        assertEquals(1520f, found!!.distance)
        assertEquals(1200L, found!!.duration)
        assertEquals(2, drawn.single().paths[0].polyline.size)
        assertEquals("Wen Yi Road", drawn.single().paths[0].steps[0].road)
        assertEquals(30.0, drawn.single().startPos.latitude, 0.0)
    }

    @Test
    fun noRouteOrNoAnswerFailsTheSearch() {
        File(answers.root, "amap.route.walk.json").writeText("""{"paths":[]}""")
        search()
        assertEquals(true, failed)
        assertNull(found)

        failed = false
        File(answers.root, "amap.route.walk.json").delete()
        search()
        assertEquals(true, failed)
        assertEquals(0, drawn.size)
    }
}
