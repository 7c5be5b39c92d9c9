/*
 * Carries one matched order's coordinates, departure time, passenger count, match score and
 * request and trace IDs, with coordinates held as strings.
 */
package com.cytavel.hitch.business.model.match.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON properties are skipped on read, and every field defaults to null, so any subset may
 * be present.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchOrderInfoUbtEntity(
    var departureLat : String? = null,
    var departureLon : String? = null,
    var destinationLat : String? = null,
    var destinationLon : String? = null,
    var departTime : String? = null,
    var passenger : Int? = null,
    var orderId : String? = null,
    var orderNum : Int? = null,
    var matching : Double? = null,
    var IsShare : Int? = null,
    var drivorderId : String? = null,
    var lineId : String? = null,
    var reqid : String? = null,
    var traceid : String? = null,
    //当前页面session_id
    var pageSessionId : String? = null
)
