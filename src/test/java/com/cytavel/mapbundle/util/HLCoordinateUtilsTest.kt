package com.cytavel.mapbundle.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class HLCoordinateUtilsTest {

    @Test
    fun pointsInChinaAreOffsetAndComeBack() {
        val wgs = HLCoordinate(30.2741, 120.1551)
        val gcj = HLCoordinateUtils.wgs84ToGcj02(wgs)
        // GCJ-02 moves a Hangzhou point by some hundred metres (thousandths of a degree).
        assertTrue(gcj.longitude - wgs.longitude in 0.001..0.01)
        assertTrue(gcj.latitude != wgs.latitude)
        val back = HLCoordinateUtils.gcj02ToWgs84(gcj)
        assertEquals(wgs.latitude, back.latitude, 1e-4)
        assertEquals(wgs.longitude, back.longitude, 1e-4)
    }

    @Test
    fun pointsOutsideChinaAreLeftAlone() {
        val paris = HLCoordinate(48.8566, 2.3522)
        assertTrue(HLCoordinateUtils.isOutOfChina(paris))
        assertSame(paris, HLCoordinateUtils.wgs84ToGcj02(paris))
        assertTrue(HLCoordinateUtils.isOutOfChina(HLCoordinate(30.0, 140.0)))
        assertTrue(!HLCoordinateUtils.isOutOfChina(HLCoordinate(39.9042, 116.4074)))
    }
}
