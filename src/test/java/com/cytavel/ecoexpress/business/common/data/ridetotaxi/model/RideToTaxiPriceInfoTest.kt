package com.cytavel.ecoexpress.business.common.data.ridetotaxi.model

import org.junit.Assert.assertEquals
import org.junit.Test

/** The price texts of the ride-to-taxi upgrade popup, built from prices in fen. */
class RideToTaxiPriceInfoTest {

    @Test
    fun pricesInFenBecomeYuanTextsAndAZeroCouponShowsNoText() {
        val texts = RideToTaxiPriceInfo(virtualPrice = 2350, taxiPrice = 2000, couponPrice = 0).generatePriceTexts()

        assertEquals(RideToTaxiPriceTexts("打车价23.5元", "现价20元", null), texts)
        assertEquals("惠-3.5元", RideToTaxiPriceInfo(couponPrice = 350).generatePriceTexts().couponText)
    }

    @Test
    fun absentPricesGiveNoTexts() {
        assertEquals(RideToTaxiPriceTexts(null, null, null), RideToTaxiPriceInfo().generatePriceTexts())
    }
}
