/*
 * Wraps a count of nearby passengers, defaulting to zero.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class NearbyPassengers(
        var total: Int = 0
)
