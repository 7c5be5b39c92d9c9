package com.cytavel.servicepoi.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class HLPHPOISubAddressTest {

    @Test
    fun aSubPoiBecomesAnAddressUnderItsParent() {
        val parent = HLPHPOIAddress(
            adCode = "330106", cityCode = "0571", cityName = "Hangzhou",
            shortAddr = "West Station", longAddr = "1 Station Road", poiId = "P1", poiSource = HLPHPOIAddress.POI_SOURCE_SEARCH_RESULT
        )
        val gate = HLPHPOISubAddress(
            name = "Gate A", longName = "West Station Gate A", address = "1 Station Road, gate A",
            longitude = "120.1", latitude = "30.2", poiId = "P1-A"
        )
        val sibling = HLPHPOISubAddress(name = "Gate B", poiId = "P1-B")

        val address = gate.generatePoiAddress(parent, listOf(gate, sibling), 1)

        assertEquals("West Station Gate A", address.shortAddr)
        assertEquals("1 Station Road, gate A", address.longAddr)
        assertEquals("P1-A", address.poiId)
        assertEquals("120.1", address.longitude)
        assertEquals("Hangzhou", address.cityName)
        assertEquals(HLPHPOIAddress.POI_SOURCE_SEARCH_RESULT, address.poiSource)
        assertSame(parent, address.parentPoiAddress)
        assertEquals(2, address.siblingPois?.size)
        assertEquals(1, address.ranking)
    }
}
