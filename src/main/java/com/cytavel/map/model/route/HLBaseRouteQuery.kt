/*
 * Base route query body holding endpoints, credentials and identifiers; every property is open so
 * subclasses can override its default.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

open class HLBaseRouteQuery {
    open var fromPoint: HLLatLonPoint? = null
    open var toPoint: HLLatLonPoint? = null

    open var appKey = ""

    open var secretKey = ""

    open var routeQueryType = ""

    open var businessIdentify = ""

    open var pageId = ""
}
