package com.cytavel.hitch.business.model.match.model.entity

import org.junit.Assert.assertEquals
import org.junit.Test

/** A driver's match on a line is one info, whatever else its copies carry. */
class PassengerMatchOrderInfoTest {

    @Test
    fun infosOfOneDriverAndLineAreOneKeyInASet() {
        val first = PassengerMatchOrderInfo(driverGuid = "d-1", journeyLineId = "line-1", name = "Li", startDistance = 300)
        val again = PassengerMatchOrderInfo(driverGuid = "d-1", journeyLineId = "line-1", name = "Li Lei", startDistance = 120)

        val infos = hashSetOf(first, again)
        assertEquals(1, infos.size)
        assertEquals(true, infos.remove(PassengerMatchOrderInfo(driverGuid = "d-1", journeyLineId = "line-1")))
    }
}
