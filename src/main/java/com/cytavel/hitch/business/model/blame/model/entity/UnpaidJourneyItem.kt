/*
 * Mutable journey record whose fields all default to empty or zero.
 */
package com.cytavel.hitch.business.model.blame.model.entity

data class UnpaidJourneyItem(
    var driverJourneyGuid: String = "",
    var paxJourneyGuid: String = "",
    var blameAmount: Int = 0,
    var role: Int = 0
)
