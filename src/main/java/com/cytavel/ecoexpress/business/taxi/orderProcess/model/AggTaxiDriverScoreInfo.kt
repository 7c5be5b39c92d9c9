package com.cytavel.ecoexpress.business.taxi.orderProcess.model

/**
 * The driver's name and describe text on the driver card, with whether the driver is an
 * encouraged ride and whether origin and name are shown.
 */
data class AggTaxiDriverScoreInfo(
    val name: String? = null,
    val deScribeText: CharSequence? = null,
    val isDriverEncourRide: Boolean = false,
    val originAndName: Boolean = false
)
