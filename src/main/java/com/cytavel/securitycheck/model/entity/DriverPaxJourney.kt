/*
 * Holds a passenger journey's identifier and order status, defaulting to an empty identifier and
 * zero.
 */
package com.cytavel.securitycheck.model.entity

data class DriverPaxJourney(
        var passengerJourneyGuid: String = "",
        var orderStatus: Int = 0)
