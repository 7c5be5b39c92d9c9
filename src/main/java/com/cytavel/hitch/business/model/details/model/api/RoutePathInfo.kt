/*
 * Route point tied to an order, with pointType defaulting to START.
 */
package com.cytavel.hitch.business.model.details.model.api

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import java.io.Serializable

data class RoutePathInfo(
        var orderGuid :String = "",
        var point :HitchRouteAddr? = null,
        var pointType :String = "START"
):Serializable{

        /**
         * Prints only the order id and coordinates; with no point both print null, and pointType
         * is left out.
         */
        override fun toString(): String {
                return "orderId:$orderGuid, lon: ${point?.lon}, lat: ${point?.lat}"
        }
}
