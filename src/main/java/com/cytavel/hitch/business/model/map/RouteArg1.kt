/*
 * Holds four mutable strings; all default to empty, so no-argument construction works.
 */
package com.cytavel.hitch.business.model.map

data class RouteArg1(
        var timestamp: String="",
        var appKey: String = "",
        var src: String= "",
        var signature: String = ""
)
