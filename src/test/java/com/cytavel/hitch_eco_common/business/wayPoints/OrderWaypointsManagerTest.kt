package com.cytavel.hitch_eco_common.business.wayPoints

import com.cytavel.hitch_eco_common.business.wayPoints.OrderWaypointsManager.BusinessType.HITCH
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class OrderWaypointsManagerTest {

    @Test
    fun reachedWaypointsLeaveTheRouteButStillSignInAndEachOrderHasOneManager() {
        assertNull(OrderWaypointsManager.obtain("", setOf(1), HITCH))
        assertNull(OrderWaypointsManager.obtain("order", emptySet(), HITCH))

        val manager = OrderWaypointsManager.obtain("order", setOf(999, 1, 2), HITCH)!!
        manager.reportArrived(999, emptyMap())
        manager.reportArrived(7, emptyMap())
        assertEquals(setOf(1, 2), manager.getShowingWayIds())
        assertEquals(setOf(999), manager.getCompletedWaypoints())

        val shared = OrderWaypointsManager.getWaypointsRealTime("order", setOf(1), HITCH)!!
        assertSame(manager, shared)
        assertEquals(setOf(999, 1, 2), shared.getSignInWaypointIds())

        manager.release()
        val fresh = OrderWaypointsManager.obtain("order", setOf(1), HITCH)!!
        assertNotSame(manager, fresh)
        assertEquals(setOf(1), fresh.getShowingWayIds())
        fresh.release()
    }
}
