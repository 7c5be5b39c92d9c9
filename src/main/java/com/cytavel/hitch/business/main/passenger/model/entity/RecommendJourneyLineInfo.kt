/*
 * Describes a recommended journey line: optional start and end addresses, a start time, a
 * passenger count, and alert and tag settings. It is Serializable, and every field has a default,
 * so an instance can be built empty and filled in later.
 */
package com.cytavel.hitch.business.main.passenger.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips JSON properties that have no matching field here instead of failing to read the
 * object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RecommendJourneyLineInfo(
    var startAddress: HitchRouteAddress? = null,
    var endAddress: HitchRouteAddress? = null,
    var startTime: String = "",
    var passengerCount: Int = 0,
    var tag: String = "",
    var alertSwitch: Int = 0,
    var alertWeekdays: MutableList<Int> = mutableListOf(),
    var commentTags: MutableList<String> = mutableListOf()
) : Serializable
