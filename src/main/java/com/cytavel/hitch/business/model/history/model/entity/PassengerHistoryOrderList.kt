/*
 * Pairs a total count, default 0, with a list of passenger history entries that stays null when
 * absent.
 */
package com.cytavel.hitch.business.model.history.model.entity

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PassengerHistoryOrderList(
    var total: Int = 0,
    var list: ArrayList<PassengerHistoryOrderListInfo>? = null
)
