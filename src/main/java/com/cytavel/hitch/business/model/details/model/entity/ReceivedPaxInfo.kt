/*
 * Carries one received passenger's trip details as a serializable data class whose fields all have
 * defaults, so absent JSON fields keep them.
 */
package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON properties are ignored instead of failing parsing; startPosition and endPosition
 * stay null when missing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ReceivedPaxInfo(var timeDuration: Int = 0, var startPosition: HitchRouteAddr? = null,
                           var endPosition: HitchRouteAddr? = null, var nickName: String = "",
                           var passengerCount: String = "", var planStartTime: String = "", var innerCity: Boolean = false) : Serializable
