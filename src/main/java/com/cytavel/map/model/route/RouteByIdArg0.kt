/*
 * Carries a single routeId string, empty unless set.
 */
package com.cytavel.map.model.route

data class RouteByIdArg0(
    var routeId: String = ""
)
