package com.cytavel.map.sctx.model.route

/**
 * Holds only an integer status, which is zero by default.
 */
data class HLDriverUpdateRouteEntity(
    var status: Int = 0
) {
}
