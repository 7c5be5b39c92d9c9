package com.cytavel.hitch.business.order.details.base

import com.cytavel.hitch.business.model.details.model.api.RoutePathInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

/**
 * What the driver's after-receive detail fragment asks of the page that hosts it.
 */
interface IHitchOrderDriverAfterDetail {

    /** Opens the break-promise rules for a passenger order; rushOrder is the rule count type. */
    fun showBreakPromise(paxOrderGuid: String?, rushOrder: Int?)

    /** Moves the map to the driver's current location. */
    fun showCurMap()

    /** Shows the first passenger of a pool. */
    fun showFirstPoolPax(poolPax: DriverPaxJourney)

    /** Shows another passenger of a pool. */
    fun selectPoolPax(poolPax: DriverPaxJourney)

    /** Order status of each passenger journey in the driver order. */
    fun getPeerStatusList(): List<Int>

    /** Pick-up and drop-off points of the passengers in the order they are served. */
    fun getRoutePathInfos(): List<RoutePathInfo>
}
