package com.cytavel.ecoexpress.business.common.data.ridetotaxi.model

/**
 * The display texts that RideToTaxiPriceInfo.generatePriceTexts builds; each is null when its
 * price is absent.
 */
data class RideToTaxiPriceTexts(
        val virtualPriceText: String? = null,
        val taxiPriceText: String? = null,
        val couponText: String? = null
)
