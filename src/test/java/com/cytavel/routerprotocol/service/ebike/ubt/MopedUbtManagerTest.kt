package com.cytavel.routerprotocol.service.ebike.ubt

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The moped events take the manager's values as they are when sent, and the caller's map last. */
@RunWith(RobolectricTestRunner::class)
class MopedUbtManagerTest {

    @After
    fun forget() {
        MopedUbtManager.zoneId = null
        MopedUbtManager.rideGuid = null
    }

    @Test
    fun eventsCarryTheCurrentMopedValuesAndTheCallersMapWins() {
        MopedUbtManager.zoneId = "z1"
        MopedUbtManager.rideGuid = "r1"
        val click = EBikeCustomButtonClickEvent("page", "button")
        click.buryClickEvent(bikeNo = "b9", hashMap = hashMapOf("bike_no" to "b10", "extra" to "x"))
        assertEquals("0", click.businessInfo["sub_business_type"])
        assertEquals("z1", click.businessInfo["zone_id"])
        assertEquals("r1", click.businessInfo["order_id"])
        assertEquals("b10", click.businessInfo["bike_no"])
        assertEquals("x", click.businessInfo["extra"])

        // a block reads the map first, else the manager's field as it is when the block runs
        val block = MopedUbtManager.fetchBaseInfoExposeBlock(hashMapOf(ZONE_ID to "z2"))
        MopedUbtManager.rideGuid = "r2"
        val expose = EBikeExposeEvent("page", "module", "content", 1)
        block(expose)
        assertEquals("z2", expose.businessInfo["zone_id"])
        assertEquals("r2", expose.businessInfo["order_id"])
    }
}
