package com.cytavel.map.sctx.model.route

/**
 * Bundles two order identifiers, empty by default, with an optional route path.
 */
data class HLDriverUpdateRouteArg0(
    var driverOrderId: String = "",
    var originDriverOrderId: String = "",
    var driveRoutePath: HLDriveRoutePath? = null
)
