/*
 * Pairs a ride query with an optional error and its AMap ride paths, empty by default.
 */
package com.cytavel.map.model.route

import com.amap.api.services.route.RidePath
import com.cytavel.map.model.base.HLLBSErrorInfo

class HLRideRouteResult {
    var errorInfo: HLLBSErrorInfo? = null
    var routeQuery: HLRideRouteQuery? = null
    var path: List<RidePath> = ArrayList()
}
