/*
 * Request model for a start-time window and a start city code, each defaulting to an empty string.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.passenger.checkConflictPaxJourney")
class CheckConflictPaxJourneyRequest {
    var startPlanStartTime = ""
    var endPlanStartTime = ""
    var startCityCode = ""
}
