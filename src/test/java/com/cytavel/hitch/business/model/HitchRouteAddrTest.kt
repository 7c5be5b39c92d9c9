package com.cytavel.hitch.business.model

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The address conversions the publish and route requests rest on (HitchRouteAddr <-> HitchRouteAddress / VehiclePoi). */
@RunWith(RobolectricTestRunner::class)
class HitchRouteAddrTest {

    private fun addr() = HitchRouteAddr(
        lon = "121.47", lat = "31.23", longAddr = "People's Square, Huangpu", shortAddr = "People's Square",
        cityCode = "021", cityName = "Shanghai", adCode = "310101", adName = "Huangpu", poiId = "B001",
        poiInfo = "info", recommend = true, source = 2, streetInfo = "street", addrType = 1
    )

    @Test
    fun toVehiclePoiCarriesCoordinatesAndNamesAndZeroesUnparsableOnes() {
        val poi = HitchRouteAddr.toVehiclePoi(addr())
        assertEquals(31.23, poi.lat, 0.0)
        assertEquals(121.47, poi.lon, 0.0)
        assertEquals(31.23, poi.mapLat, 0.0)
        assertEquals(121.47, poi.mapLon, 0.0)
        assertEquals("People's Square, Huangpu", poi.longAddr)
        assertEquals("People's Square", poi.shortAddr)
        assertEquals("021", poi.cityCode)
        assertEquals("B001", poi.poiId)
        assertTrue(poi.recommend)

        val bad = HitchRouteAddr.toVehiclePoi(HitchRouteAddr(lon = "east", lat = ""))
        assertEquals(0.0, bad.lat, 0.0)
        assertEquals(0.0, bad.lon, 0.0)
    }

    @Test
    fun roundTripThroughRouteAddressKeepsTheTenSharedFieldsAndDropsTheRest() {
        val back = HitchRouteAddr.fromRouteAddress(HitchRouteAddr.toRouteAddress(addr()))!!
        assertEquals("121.47", back.lon)
        assertEquals("People's Square", back.shortAddr)
        assertEquals("310101", back.adCode)
        assertEquals(1, back.addrType)
        assertTrue(back.recommend)
        assertEquals("", back.adName)
        assertEquals(0, back.source)
        assertTrue(back != addr())
        assertNull(HitchRouteAddr.fromRouteAddress(null as HitchRouteAddress?))
    }
}
