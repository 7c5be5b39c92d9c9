package com.cytavel.ecoexpress.business.common.data.ridetotaxi.model

import androidx.annotation.Keep

/**
 * The function part of the ride-to-taxi upgrade popup: its title and the icons of the benefits
 * list.
 */
@Keep
data class RideToTaxiFunctionInfo(
        val functionText: String? = null,
        val iconList: List<String>? = null
)
