package com.cytavel.map.sctx.model.route

/**
 * Wraps one optional route path; null means no route is held.
 */
data class HLDriverRoutePathEntity(
    var driveRoutePath: HLDriveRoutePath? = null
)
