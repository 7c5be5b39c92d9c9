/*
 * Turns the optional integer prices into display labels by formatting each present one with
 * MoneyTool.formatPrice and wrapping it in a fixed label.
 */
package com.cytavel.ecoexpress.business.common.data.ridetotaxi.model

import androidx.annotation.Keep

import com.cytavel.biztoolkit.money.MoneyTool

@Keep
data class RideToTaxiPriceInfo(
        val priceTopImage: String? = null,
        val virtualPrice: Int? = null,
        val taxiPrice: Int? = null,
        val diffPrice: Int? = null,
        val couponPrice: Int? = null      //优惠
) {

    /**
     * A label stays null when its price is null or formatting yields null, so any of the three may
     * be missing.
     */
    fun generatePriceTexts(): RideToTaxiPriceTexts {
        val priceVirtualText = virtualPrice?.run {
            MoneyTool.formatPrice(this)?.run { "打车价${this}元" }
        }
        val taxiPriceText = taxiPrice?.run {
            MoneyTool.formatPrice(this)?.run { "现价${this}元" }
        }
        // A zero coupon shows no text
        val couponText = couponPrice?.run {
            if (couponPrice == 0) null else MoneyTool.formatPrice(couponPrice)?.run { "惠-${this}元" }
        }
        return RideToTaxiPriceTexts(priceVirtualText, taxiPriceText, couponText)
    }
}
