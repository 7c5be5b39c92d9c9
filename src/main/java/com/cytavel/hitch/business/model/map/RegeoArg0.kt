/*
 * Holds an optional coordinate and a search radius that defaults to 500, and its toString returns
 * the object as JSON.
 */
package com.cytavel.hitch.business.model.map

import com.cytavel.publicbundle.utils.JsonUtils

data class RegeoArg0(
        var locations: RouteLngLat? = null,
        var radius: Int = 500) {
    override fun toString(): String {
        return JsonUtils.toJson(this)
    }
}
