/*
 * Groups five string identifiers for driver and passenger journeys and lines; any field missing
 * from the JSON stays an empty string.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverRecommendOrderInfo(
    var driverJourneyGuid: String = "",
    var driverJourneyLineId: String = "",
    var paxHistoryJourneyGuid: String = "",
    var paxJourneyLineId: String = "",
    var paxJourneyGuid: String = ""
)
