/*
 * Carries a single driver order identifier, empty by default, as an argument.
 */
package com.cytavel.map.sctx.model.route

data class HLDriverQueryRouteArg0(
    var driverOrderId: String = ""
)
