/*
 * Holds a cancel-countdown response read by Jackson, which skips unknown JSON keys; absent strings
 * become empty, while nested objects and ratio stay null.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CancelCountDownRsp(
    var unPaidCountDown: String = "",
    var unPaidMsg: String = "",
    var imgUrl: String = "",
    var detailTitle: PassengerOrderDetail.DetailTitle? = null,
    var buttons: List<ButtonItem>? = null,
    var ratio: Int? = null
) : Serializable
