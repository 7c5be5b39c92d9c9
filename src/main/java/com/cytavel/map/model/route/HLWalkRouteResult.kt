/*
 * Pairs a walk query with an optional error and its AMap walk paths, empty by default.
 */
package com.cytavel.map.model.route

import com.amap.api.services.route.WalkPath
import com.cytavel.map.model.base.HLLBSErrorInfo

class HLWalkRouteResult {
    var errorInfo: HLLBSErrorInfo? = null
    var walkRouteQuery: HLWalkRouteQuery? = null
    var walkPath: List<WalkPath> = ArrayList()
}
