package com.cytavel.map.manager

import android.os.Looper
import backend.StandInServer
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.geo.HLGeoCodeQuery
import com.cytavel.map.model.route.HLRideRouteQuery
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The in-house ride route and geocode (HLMapLbsManager's "hello" types), answered by the stand-in
 * backend's hello.lbs.route.bike and hello.lbs.code.geo files through the LOCATION gateway.
 */
@RunWith(RobolectricTestRunner::class)
class HLWebRouteManagerTest {
    @get:Rule
    val answers = TemporaryFolder()

    @Test
    fun aRideReplyWithoutPathsGivesAnEmptyRoute() {
        val server = StandInServer.start(answers.root)
        try {
            Fetch.init(RuntimeEnvironment.getApplication(), Config())
            Fetch.getRetrofits().remove(BizTypeEnum.LOCATION.bizType)
            File(answers.root, "hello.lbs.route.bike.json").writeText("""{"code":0,"msg":"ok","data":{"data":{"paths":[]}}}""")
            @Suppress("OPT_IN_USAGE")
            val result = GlobalScope.async(Dispatchers.IO) { HLWebRouteManager.getRideRouteResult(HLRideRouteQuery()) }
            while (!result.isCompleted) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            val route = runBlocking { result.await() }
            assertEquals(0, route.errorInfo!!.errorCode)
            assertEquals(0L, route.path.single().duration)
        } finally {
            Fetch.getRetrofits().remove(BizTypeEnum.LOCATION.bizType)
            server.stop()
        }
    }

    @Test
    fun aFailedGeocodeCarriesTheReplyCodeAndMessage() {
        val server = StandInServer.start(answers.root)
        try {
            val app = RuntimeEnvironment.getApplication()
            Fetch.init(app, Config())
            Fetch.getRetrofits().remove(BizTypeEnum.LOCATION.bizType)
            File(answers.root, "hello.lbs.code.geo.json").writeText("""{"code":500,"msg":"busy"}""")
            val query = HLGeoCodeQuery().apply {
                geoQueryType = HLGeoCodeQuery.REGEO_QUERY_TYPE_HELLO
                city = "021"
                address = "People's Square"
            }
            @Suppress("OPT_IN_USAGE")
            val result = GlobalScope.async(Dispatchers.IO) { HLMapLbsManager.getGeoAddress(app, query) }
            while (!result.isCompleted) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
            val geocode = runBlocking { result.await() }
            assertEquals(null, geocode.geoAddress)
            assertEquals(HLLBSErrorInfo(500, "busy"), geocode.errorInfo)
        } finally {
            Fetch.getRetrofits().remove(BizTypeEnum.LOCATION.bizType)
            server.stop()
        }
    }
}
