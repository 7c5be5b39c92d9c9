package com.cytavel.hitch.business.scheme

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Hitch schemes name the screen to open; passenger variants open the driver's screen with a flag. */
class HitchSchemeConfigTest {

    @Test
    fun passengerSchemesShareTheDriverScreenAndUnknownSchemesHaveNoRoute() {
        val driver = HitchSchemeConfig.findRoute(HitchSchemeConfig.driverRouteAdd)!!
        val pax = HitchSchemeConfig.findRoute(HitchSchemeConfig.paxRouteAdd)!!

        assertEquals(driver.first, pax.first)
        assertNull(driver.second)
        assertEquals("intent_is_passenger=true", pax.second)
        assertNull(HitchSchemeConfig.findRoute(HitchSchemeConfig.securityCenter))
        assertNull(HitchSchemeConfig.findRoute(null))
    }
}
