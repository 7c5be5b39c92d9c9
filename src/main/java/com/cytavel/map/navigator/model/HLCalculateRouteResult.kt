package com.cytavel.map.navigator.model

/**
 * Outcome of a route calculation: the error code (0 on success), the route ids and the kind of
 * calculation, with the error's detail and description when it failed.
 */
class HLCalculateRouteResult {
    var errorCode: Int = 0

    var routeid: IntArray? = null

    var calcRouteType: Int = 0

    var errorDetail: String? = null

    var errorDescription: String? = null
}
