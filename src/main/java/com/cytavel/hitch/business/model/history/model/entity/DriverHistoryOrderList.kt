/*
 * Wraps one driver history response: a total count and a nullable list of rows, defaulting to 0
 * and an empty list.
 */
package com.cytavel.hitch.business.model.history.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverHistoryOrderList(
    var total: Int = 0,
    var list: ArrayList<DriverHistoryOderListInfo>? = ArrayList()
)
