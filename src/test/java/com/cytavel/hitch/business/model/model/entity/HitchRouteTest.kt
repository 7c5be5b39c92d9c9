package com.cytavel.hitch.business.model.model.entity

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HitchRouteTest {

    private fun addr(cityCode: String?, cityName: String?) =
        HitchRouteAddress(lon = "120.1", lat = "30.2", shortAddress = "West Lake", cityCode = cityCode, cityName = cityName)

    private fun parcelled(route: HitchRoute): HitchRoute {
        val parcel = Parcel.obtain()
        try {
            route.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return HitchRoute.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun aRouteHandedToTheEditScreenComesBackWholeWithItsNullsAndWeekdays() {
        val route = HitchRoute(
            journeyId = 42, startAddress = addr("0571", "Hangzhou"), endAddress = null,
            startTime = "08:30", tag = "to work", alertWeekdays = mutableListOf(1, 3, 5),
            isCarpool = false, showRedPoint = true, addrType = 2, startPlanStartTime = 1_700_000_000_000L
        )
        val back = parcelled(route)
        assertEquals(route, back)
        assertNull(back.endAddress)
        assertNull(back.endPlanStartTime)
        assertEquals(listOf(1, 3, 5), back.alertWeekdays)

        val noWeekdays = parcelled(route.copy(alertWeekdays = null, startAddress = null))
        assertNull(noWeekdays.alertWeekdays)
        assertEquals(1_700_000_000_000L, noWeekdays.startPlanStartTime)
        assertFalse(noWeekdays.isCarpool)
    }

    @Test
    fun aRouteIsInOneCityWhenAnEndIsMissingOrTheCityCodeOrNameMatches() {
        assertTrue(HitchRoute(startAddress = addr("0571", "Hangzhou"), endAddress = null).checkInCity())
        assertTrue(HitchRoute(startAddress = addr("0571", "Hangzhou"), endAddress = addr("0571", "HZ")).checkInCity())
        assertTrue(HitchRoute(startAddress = addr("0571", "Hangzhou"), endAddress = addr("x", "Hangzhou")).checkInCity())
        assertFalse(HitchRoute(startAddress = addr("0571", "Hangzhou"), endAddress = addr("021", "Shanghai")).checkInCity())
    }
}
