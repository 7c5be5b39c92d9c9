/*
 * Pairs a drive query with an optional error and its AMap drive paths, empty by default.
 */
package com.cytavel.map.model.route

import com.amap.api.services.route.DrivePath
import com.cytavel.map.model.base.HLLBSErrorInfo

open class HLDriveRouteResult {
    var errorInfo: HLLBSErrorInfo? = null
    var driveRouteQuery: HLDriveRouteQuery? = null
    var drivePath: List<DrivePath> = ArrayList()
}
