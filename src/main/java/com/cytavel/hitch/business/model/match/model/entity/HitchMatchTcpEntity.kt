/*
 * Carries one match's driver and passenger order IDs, frequent journey ID, match count and
 * business type.
 */
package com.cytavel.hitch.business.model.match.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchMatchTcpEntity(

    var driverOrderId: String = "",
    var frequentlyJourneyId: String = "",

    var passengerOrderId: String = "",

    var matchCount: Int = 0,
    var businessType: Int = 0
)
