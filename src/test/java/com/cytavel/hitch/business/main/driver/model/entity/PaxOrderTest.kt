package com.cytavel.hitch.business.main.driver.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.publicbundle.utils.JsonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

/**
 * The driver's in-progress list compares two snapshots of one passenger order by value, unread
 * counts included; and a route address turns into the map's poi with its coordinates parsed.
 */
class PaxOrderTest {

    private fun order(unreadIm: Int) = JsonUtils.fromJson(
        """{"driverJourneyGuid":"d1","passengerJourneyGuid":"p1","totalPrice":3500,"orderStatus":20,
           "startPosition":{"shortAddr":"A"},"endPosition":{"shortAddr":"B"},
           "unreadInfo":{"unreadImText":$unreadIm,"unreadVirtualNumber":1,"unreadVoiceCall":0},"extra":"skipped"}""",
        PaxOrder::class.java
    )

    @Test
    fun twoParsesOfOneOrderAreEqualUntilAnUnreadCountChanges() {
        assertEquals(order(2), order(2))
        assertEquals(order(2).hashCode(), order(2).hashCode())
        assertNotEquals(order(2), order(3))
        assertEquals(1, order(2).unreadInfo!!.unreadVirtualNumber)
    }

    @Test
    fun aRouteAddressBecomesAPoiAndBadCoordinatesBecomeZero() {
        val addr = HitchRouteAddr(lon = "120.5", lat = "30.25", longAddr = "long", shortAddr = "short", cityCode = "0571", recommend = true)
        val poi = HitchRouteAddr.toVehiclePoi(addr)
        assertEquals(30.25, poi.lat, 0.0)
        assertEquals(120.5, poi.lon, 0.0)
        assertEquals(30.25, poi.mapLat, 0.0)
        assertEquals(120.5, poi.mapLon, 0.0)
        assertEquals("long", poi.longAddr)
        assertEquals("short", poi.shortAddr)
        assertEquals("0571", poi.cityCode)
        assertEquals(true, poi.recommend)
        assertEquals(0.0, HitchRouteAddr.toVehiclePoi(HitchRouteAddr(lon = "abc", lat = "")).lon, 0.0)
    }
}
