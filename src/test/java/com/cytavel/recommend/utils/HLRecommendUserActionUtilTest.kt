package com.cytavel.recommend.utils

import com.cytavel.mapbundle.HLMapTraceIdManager
import com.cytavel.recommend.model.RecommendPoi
import com.cytavel.recommend.model.RecommendUserActionType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The user-action features sent with a recommend request: where the point came from, and the map session. */
@RunWith(RobolectricTestRunner::class)
class HLRecommendUserActionUtilTest {

    @Test
    fun chosenPoiIsReportedAsFromTypeTwoInTheCurrentSession() {
        val poi = RecommendPoi(poiId = "p1", shortAddr = "North gate", sel = true)

        val json = JSONObject(
            HLRecommendUserActionUtil.buildUserActionJsonByType(poi, RecommendUserActionType.SELECT_POI)
        )

        assertEquals("2", json.getString("fromType"))
        assertEquals("North gate", json.getString("poiName"))
        assertTrue(json.getBoolean("sel"))
        assertEquals(HLMapTraceIdManager.getTraceId(), json.getString("map_session_id"))
    }

    @Test
    fun dragWithoutPoiIsFromTypeThree() {
        val json = JSONObject(
            HLRecommendUserActionUtil.buildUserActionJsonByType(null, RecommendUserActionType.USER_DRAG)
        )

        assertEquals("3", json.getString("fromType"))
    }
}
