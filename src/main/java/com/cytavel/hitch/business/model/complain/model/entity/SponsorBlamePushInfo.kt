/*
 * Bundles a push's title and text with one journey's id, start and end Position, JourneyTime and
 * passenger count.
 */
package com.cytavel.hitch.business.model.complain.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Missing JSON keys leave the codes at -1 and the nested objects null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SponsorBlamePushInfo(
    var journeyGuid: String = "",
    var title: String = "",
    var content: String = "",
    var startPosition: Position? = null,
    var endPosition: Position? = null,
    var journeyTime: JourneyTime? = null,
    var passengerCount: Int = 0,
    var type: Boolean = false,
    var userType: Int = -1,
    var cancelType: Int = -1,
    var pushCode: Int = -1,
) : Serializable
