package com.cytavel.hitch.business.main.driver.model.entity

import com.cytavel.publicbundle.utils.JsonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

/**
 * The driver's in-progress list compares two snapshots of one passenger order by value, unread
 * counts included.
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
}
