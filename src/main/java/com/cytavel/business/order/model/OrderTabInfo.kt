/*
 * Describes one order tab by its name and integer type, starting as an empty name and type 0.
 */
package com.cytavel.business.order.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON properties are skipped during Jackson binding instead of making it fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class OrderTabInfo(
    var name: String = "",   //tab名称
    var type: Int = 0   //tab类型
) : Serializable
