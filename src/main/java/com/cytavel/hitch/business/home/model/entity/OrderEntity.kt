/*
 * Jackson-mapped order name and integer order type, which default to an empty string and zero.
 */
package com.cytavel.hitch.business.home.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class OrderEntity(
    var orderName: String = "",

    var orderType: Int = 0
)
