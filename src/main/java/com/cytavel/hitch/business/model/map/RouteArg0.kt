/*
 * Route query argument with a list of origins, an optional destination, a path type that defaults
 * to 2 and optional waypoints.
 */
package com.cytavel.hitch.business.model.map

import com.cytavel.publicbundle.utils.JsonUtils

import java.util.ArrayList

data class RouteArg0(
        var origin: ArrayList<RouteLngLat> = ArrayList(),
        var destination: RouteLngLat? = null,
        var pathType: Int = 2,
        var wayPoints: List<RouteLngLat>? = null
) {
    /**
     * Gives JSON rather than the usual data-class text.
     */
    override fun toString(): String {
        return JsonUtils.toJson(this)
    }
}
