package com.cytavel.map.manager

import backend.StandInServer
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.predictdest.HLPredictDestQuery
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import java.io.File
import kotlinx.coroutines.runBlocking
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

/**
 * The predicted destination asked of the LBS gateway (answered by the stand-in backend): a
 * destination whose name and address pass the check (no digits-only text, no spaces) fills the
 * result; one that fails is dropped, while the body's own info code still becomes the error info.
 */
@RunWith(RobolectricTestRunner::class)
class HLPredictDestManagerTest {
    @get:Rule
    val answers = TemporaryFolder()

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start(answers.root)
        Fetch.init(RuntimeEnvironment.getApplication(), Config())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun predict(name: String): com.cytavel.map.model.predictdest.HLPredictDestResult {
        File(answers.root, "hello.lbs.predict.destination.json").writeText(
            """{"code":0,"msg":"ok","data":{"status":1,"infoCode":10000,"info":"OK","data":
              {"name":"$name","destination":{"lat":30.25,"lng":120.16},"confidence":0.8,
               "cityCode":"0571","address":"湖滨路1号","decisionId":"d1"}}}"""
        )
        val query = HLPredictDestQuery(
            HLPredictDestQuery.BizType(1), HLPredictDestQuery.UserType(1), HLPredictDestQuery.AdSource(1)
        ).apply {
            cityCode = "0571"
            latLng = HLLatLonPoint(30.0, 120.0)
            appKey = "key"
            secretKey = "secret"
        }
        return runBlocking { HLPredictDestManager.getPredictDestinationResult(query) }
    }

    @Test
    fun aValidDestinationFillsTheResult() {
        val result = predict("西湖")
        assertEquals("西湖", result.destName)
        assertEquals(HLLatLonPoint(30.25, 120.16), result.destLatLng)
        assertEquals("湖滨路1号", result.longAddress)
        assertEquals(10000, result.errorInfo!!.errorCode)
    }

    @Test
    fun aDigitsOnlyNameIsDroppedButTheInfoCodeStays() {
        val result = predict("12345")
        assertEquals("", result.destName)
        assertNull(result.destLatLng)
        assertEquals(10000, result.errorInfo!!.errorCode)
        assertEquals("OK", result.errorInfo!!.errorMsg)
    }
}
