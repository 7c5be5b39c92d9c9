/*
 * Declares what a driver's order-detail screen offers to its collaborators: loading and refreshing
 * the order, handling the driver's online state and pooled passengers or orders, showing tips and
 * loading states, supplying route and status data, and confirming cancellation. It holds only
 * signatures, so all behavior comes from the implementing class.
 */
package com.cytavel.hitch.business.order.details.base

import com.cytavel.hitch.business.model.details.model.api.RoutePathInfo
import com.cytavel.hitch.business.model.details.model.api.RoutePathList
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

import java.util.HashMap

interface IHitchOrderDriverDetail {

    fun reloadDetail()

    fun setDriverOnline(online: Boolean)

    fun exClickPoolPax(paxJourney: DriverPaxJourney? = null)

    fun selectPoolOrder(orderInfo: RecommendPoolOrder, block: (() -> Unit)? = null)

    fun exReceiveOrder(orderId: String = "")

    /**
     * The success callback is optional and, when given, receives the refreshed DriverOrderDetail.
     */
    fun exRefreshOrder(successBlock: ((DriverOrderDetail) -> Unit)? = null)

    fun showTip(tip: String?, type: Int?)

    fun showLoading5(show: Boolean)

    fun getStatusCodes(): List<Int>?

    fun getRoutePaths(): List<RoutePathInfo>?

    fun getRoutePathList(): RoutePathList?

    fun showReceiveOrderInfo(orderInfo: DriverReceiveOrderInfo)

    fun onDistanceChanged(distance: Float, routePathCallback: () -> Unit)

    fun getExtraParams(): HashMap<String, String>?

    fun setRouteVisible(visibility: Boolean)

    fun confirmCancel(pool: Boolean, isPush: Int, block: () -> Unit)

    /**
     * Suspending, so it can only be called from a coroutine or another suspend function; a null
     * result is allowed.
     */
    suspend fun getRouteAddr(): HitchRouteAddr?
}
