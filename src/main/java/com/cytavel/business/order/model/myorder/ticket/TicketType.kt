package com.cytavel.business.order.model.myorder.ticket

import com.cytavel.business.order.model.child.TextEntity
import com.cytavel.business.order.model.myorder.OrderButton
import java.io.Serializable

/**
 * A ticket card ("ticketType"): departure and arrival stations, the train and its time, the price,
 * the order status and an optional button.
 */
data class TicketType(
    var startStation: Station? = null,
    var endStation: Station? = null,
    var routeInfo: RouteInfo? = null,
    var priceText: String? = null,
    var orderStatus: TextEntity? = null,
    var button: OrderButton? = null
) : Serializable {

    /** A station with its time; tag marks an arrival on another day. */
    data class Station(
        var time: String? = null,
        var name: String? = null,
        var tag: String? = null
    ) : Serializable

    /** The train number above the line and the time it takes below. */
    data class RouteInfo(
        var topText: String? = null,
        var bottomText: String? = null
    ) : Serializable
}
