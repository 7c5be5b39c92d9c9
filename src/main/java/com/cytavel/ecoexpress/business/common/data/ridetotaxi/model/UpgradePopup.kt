/*
 * Groups an optional top image, price info and function info, each defaulting to null.
 */
package com.cytavel.ecoexpress.business.common.data.ridetotaxi.model

import androidx.annotation.Keep

@Keep
data class UpgradePopup(
        val topImage: String? = null,
        val priceInfo: RideToTaxiPriceInfo? = null,
        val function: RideToTaxiFunctionInfo? = null
)
