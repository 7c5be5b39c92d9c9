package com.cytavel.business.order.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One page of the order list (OrderListPresenterImplV2). A blank lastOrderId means there is no
 * further page; it is sent back to ask for the next one. bottomContent is the text under a
 * single-page list, pageText the footer of a list that goes on, endDesc the text at its end.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class OrderListResponseV2(
    var orderList: List<OrderEntry>? = null,
    var lastOrderId: String? = "",
    var bottomContent: String? = "",
    var pageText: String? = null,
    var endDesc: String? = null,
    var tip: TipEntity? = null,
    var unpaidNum: Int = 0,
    var ongoingNum: Int = 0
) : Serializable
