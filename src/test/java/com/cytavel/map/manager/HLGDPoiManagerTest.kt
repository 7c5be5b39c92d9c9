package com.cytavel.map.manager

import backend.StandInServer
import com.amap.api.services.core.AMapException
import com.cytavel.map.model.poi.HLPoiQueryParams
import java.io.File
import kotlinx.coroutines.runBlocking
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

/**
 * Keyword POI searches through the AMap path of HLGDPoiManager, answered from the stand-in
 * backend's POI list (amap.poi): keyword, bound and distance order; then a search with no answer.
 */
@RunWith(RobolectricTestRunner::class)
class HLGDPoiManagerTest {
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

    private fun query() = HLPoiQueryParams().apply {
        keyWord = "Coffee"
        cityCode = "0571"
        latitude = 30.0
        longitude = 120.0
        distance = 1000
        isDistanceSort = true
    }

    @Test
    fun keywordSearchKeepsMatchesInsideTheBoundNearestFirst() {
        File(answers.root, "amap.poi.json").writeText(
            """{"pois":[
              {"id":"B1","name":"Lake Coffee","lat":30.005,"lng":120.0,"address":"1 Lake Rd","cityCode":"0571"},
              {"id":"B2","name":"Coffee Corner","lat":30.001,"lng":120.0,"address":"2 Hill Rd","cityCode":"0571"},
              {"id":"B3","name":"Far Coffee","lat":30.5,"lng":120.0,"address":"3 Far Rd","cityCode":"0571"},
              {"id":"B4","name":"Tea House","lat":30.0,"lng":120.0,"address":"4 Tea Rd","cityCode":"0571"}]}"""
        )
        val result = runBlocking {
            HLGDPoiManager.getAMapPoiKeyWordsSearchResult(RuntimeEnvironment.getApplication(), query())
        }
        assertEquals(listOf("B2", "B1"), result.poiItems.map { it.poiID })
        assertEquals(111, result.poiItems[0].distance)
        assertEquals(0, result.errorInfo!!.errorCode)
    }

    @Test
    fun aSearchTheBackendCannotAnswerReportsTheSdkError() {
        val result = runBlocking {
            HLGDPoiManager.getAMapPoiKeyWordsSearchResult(RuntimeEnvironment.getApplication(), query())
        }
        assertTrue(result.poiItems.isEmpty())
        assertEquals(AMapException.CODE_AMAP_SERVICE_NOT_AVAILBALE, result.errorInfo!!.errorCode)
    }
}
