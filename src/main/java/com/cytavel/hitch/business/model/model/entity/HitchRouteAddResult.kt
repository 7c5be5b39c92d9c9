/*
 * Serializable result carrying only journeyLineId, which defaults to 0; Jackson ignores any
 * unknown JSON properties when it reads this class.
 */
package com.cytavel.hitch.business.model.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchRouteAddResult(
    var journeyLineId: Long = 0
) : Serializable
