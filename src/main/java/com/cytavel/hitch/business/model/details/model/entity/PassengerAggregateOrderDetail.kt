/*
 * Pairs a passenger route detail with a highway fee detail; each is null until set.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

data class PassengerAggregateOrderDetail(
        var routeDetailResp: PassengerOrderDetail? = null,
        var highwayFeeBannerResp: PassengerHighwayFeeDetail? = null
) : Serializable
