/*
 * Wraps a passenger count for a journey line, defaulting to zero.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class JourneyLinePassengers(
        var total: Int = 0
)
