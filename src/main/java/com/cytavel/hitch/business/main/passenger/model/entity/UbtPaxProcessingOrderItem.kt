/*
 * Pairs a passenger journey GUID with its status, both defaulting to empty strings.
 */
package com.cytavel.hitch.business.main.passenger.model.entity

data class UbtPaxProcessingOrderItem(
    var pax_journey_guid: String = "",
    var pax_journey_status: String = ""
)
