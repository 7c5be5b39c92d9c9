package com.cytavel.map.sctx.utils

import com.cytavel.bundlelibrary.util.MD5Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Distances, bearings and request signing of the route-sharing pieces. */
class HLSCTXUtilsTest {

    @Test
    fun oneDegreeOfLatitudeIsAboutOneHundredElevenKilometres() {
        val d = HLSCTXUtils.calculateDistance(30.0, 120.0, 31.0, 120.0)
        assertEquals(111_319f, d, 5f)
        assertEquals(0f, HLSCTXUtils.calculateDistance(30.0, 120.0, 30.0, 120.0), 0f)
    }

    @Test
    fun bearingIsClockwiseFromNorth() {
        assertEquals(0f, HLSCTXUtils.calculateDistanceAndBearing(30.0, 120.0, 30.01, 120.0).second, 0.01f)
        assertEquals(90f, HLSCTXUtils.calculateDistanceAndBearing(0.0, 120.0, 0.0, 120.01).second, 0.01f)
        assertEquals(180f, HLSCTXUtils.calculateDistanceAndBearing(30.01, 120.0, 30.0, 120.0).second, 0.01f)
        // West comes out as 270, never as -90.
        assertEquals(270f, HLSCTXUtils.calculateDistanceAndBearing(0.0, 120.01, 0.0, 120.0).second, 0.01f)
    }

    @Test
    fun signatureCoversTheExactArg0TextTimeAndKey() {
        HLSCTXUtils.appKey = "k"
        val arg1 = HLSCTXUtils.sign("{\"a\":1}")
        assertEquals("k", arg1.appKey)
        assertEquals(MD5Utils.encode("{\"a\":1}" + arg1.timestamp + "k"), arg1.signature)
        assertTrue(arg1.timestamp.toLong() > 0)
    }
}
