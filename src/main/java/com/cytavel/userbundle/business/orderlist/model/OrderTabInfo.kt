/*
 * A tab's name and numeric type; Jackson drops unknown fields when parsing it.
 */
package com.cytavel.userbundle.business.orderlist.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class OrderTabInfo(
    var name: String = "",
    var type: Int = 0
):Serializable
