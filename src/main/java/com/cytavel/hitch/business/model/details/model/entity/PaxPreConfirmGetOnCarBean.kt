/*
 * Passenger pre-boarding confirmation data: a status, main and sub titles, a countdown, the
 * popBoolean flag and an optional detail title; unknown JSON keys are ignored.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PaxPreConfirmGetOnCarBean(var status: Int = 0,
                                     var mainTitle: String = "",
                                     var subTitle: String = "",
                                     var countDown: Int = 0,
                                     var popBoolean: Boolean = false,
                                     var detailTitle: PassengerOrderDetail.DetailTitle? = null) : Serializable
