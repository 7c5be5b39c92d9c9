/*
 * Response model for destination recommendations: a nullable list of end addresses, with unknown
 * JSON fields ignored.
 */
package com.cytavel.hitch.business.main.passenger.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DestinationRecommendData(
    var endAddressList: List<StartAddress>? = null
)
