package com.cytavel.map.sctx.model.route

/**
 * Pairs an integer status with an optional route payload that may be null.
 */
data class HLDriverQueryRouteEntity(
    var status: Int = 0,
    var data: HLDriverRoutePathEntity? = null
) {

}
