package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The card that tells of a change to the itinerary: the card, the passenger journey it is about,
 * the change's work order (businessId), the journey's status, and the reason and scene that a
 * cancellation from the card reports.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class VehicleModifyItineraryCardMessage : ImBaseMessage() {
    var cardId: String? = null
    var paxJourneyGuid: String = ""
    var businessId: String? = null
    var paxJourneyStatus: Int = 0
    var reasonId: String? = null
    var scene: String? = null
}
