package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * The passenger's latest journey, whose vehicle is named in a report to the police.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class LatestPaxJourney(
    var vehicleModelName: String? = null,
    var vehiclePlateNum: String? = null
) : Serializable
