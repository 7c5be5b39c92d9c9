package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The card that tells of a change to the itinerary. */
@JsonIgnoreProperties(ignoreUnknown = true)
class VehicleModifyItineraryCardMessage : ImBaseMessage()
