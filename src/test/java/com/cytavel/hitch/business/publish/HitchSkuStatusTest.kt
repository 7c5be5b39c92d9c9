package com.cytavel.hitch.business.publish

import com.cytavel.hitch.business.model.model.api.HitchSkuStatus
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxSkuInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchSkuPriceInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchValueAddedInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The status a passenger's publish request sends for each product row and its value-added services. */
@RunWith(RobolectricTestRunner::class)
class HitchSkuStatusTest {

    private fun sku(enabled: Boolean, selected: Boolean, services: List<HitchValueAddedInfo> = emptyList()) =
        HitchPublishPaxSkuInfo(
            skuTitle = "", skuSubTitle = "", skuSelectedSubTitle = "", skuIconUrl = "", skuType = 3,
            priceInfo = Pair(false, null), selected = selected, enabled = enabled, notEnabledTips = null,
            discountText = null, skuPriceInfo = HitchSkuPriceInfo("", 0, "", "", null, null, null),
            diffPrice = null, productCode = 12, valueAddedServiceList = services
        )

    @Test
    fun disabledWinsOverSelectedAndServicesUseTheSameCode() {
        val services = listOf(
            HitchValueAddedInfo(serviceType = 1, skuType = 3, enabled = false, selected = true),
            HitchValueAddedInfo(serviceType = 2, skuType = 3, enabled = true, selected = true),
            HitchValueAddedInfo(serviceType = 4, skuType = 3, enabled = true, selected = false)
        )
        val status = HitchSkuStatus.createSkuStatus(sku(enabled = false, selected = true, services = services))
        assertEquals(2, status.status)
        assertEquals(3, status.cardType)
        assertEquals(12, status.productCode)
        assertEquals(listOf(1 to 2, 2 to 1, 4 to 0), status.valueAddedList!!.map { it.serviceType to it.status })
        assertEquals(1, HitchSkuStatus.createSkuStatus(sku(enabled = true, selected = true)).status)
        assertEquals(0, HitchSkuStatus.createSkuStatus(sku(enabled = true, selected = false)).status)
    }

    @Test
    fun routeAddrBecomesAMapPoiWithUnparsableCoordinatesAtZero() {
        val addr = HitchRouteAddr(lon = "121.5", lat = "x", longAddr = "Long", shortAddr = "Short")
        val poi = HitchRouteAddr.toVehiclePoi(addr)
        assertEquals(121.5, poi.lon, 0.0)
        assertEquals(121.5, poi.mapLon, 0.0)
        assertEquals(0.0, poi.lat, 0.0)
        assertEquals("Long", poi.longAddr)
        assertEquals("Short", poi.shortAddr)
    }
}
