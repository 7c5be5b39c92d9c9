/*
 * Driver journey pre-order summary: addresses, order status, planned start time, seat count and
 * passenger journey ids, decoded from JSON ignoring unknown keys.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Each instance gets a fresh empty list; driverJourneyGuid defaults to empty but accepts null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PreDriverOrderDetail(var startPosition: HitchRouteAddr? = null,
                                var endPosition: HitchRouteAddr? = null,
                                var driverJourneyGuid: String? = "",
                                var orderStatus: Int = 0,
                                var planStartTime: String = "",
                                var seatCount: Int = 0,
                                var paxJourneyGuidArray: ArrayList<String> = ArrayList()) : Serializable
