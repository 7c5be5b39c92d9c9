/*
 * Driver pre-cancel popup data: a title, nested lists of RiskPopupText and an optional cancel
 * route; unknown JSON keys are skipped.
 */
package com.cytavel.hitch.business.model.cancel.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverPreCancelOrderInfo
constructor(
    var popTitle: String = "",
    var popItems: List<List<RiskPopupText>>? = null,
    var cancelRouterUrl: String? = null) : Serializable
