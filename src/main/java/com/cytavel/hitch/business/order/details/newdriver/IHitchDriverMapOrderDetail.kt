package com.cytavel.hitch.business.order.details.newdriver

import android.graphics.Bitmap

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.map.navigator.model.NaviOverviewOption

/**
 * Map operations used by the driver order-detail page.
 */
interface IHitchDriverMapOrderDetail {

    fun clearNaviRoutes()

    fun stopNavigation()

    fun changeViewMode(viewMode: Int)

    fun clearNaviOverview()

    fun updateOverviewMargin(overStatus: Boolean = false, margin: Int = 0)

    fun releaseWaypointsManager()

    fun startSimulateNavi()

    /**
     * Every margin defaults to null, so callers may pass only some sides.
     */
    fun updateOverviewMargins(marginLeft: Int? = null, marginTop: Int? = null, marginRight: Int? = null,
                              marginBottom: Int? = null)

    fun updateBusinessInfo(status: Int)

    fun addResumeObserver()

    fun removeResumeObserver()

    fun setCarIcon(bitmap: Bitmap)

    fun setUseNewRouteStyle(isUseNew: Boolean)

    /**
     * Unlike removeNaviPath, this accepts a null id.
     */
    fun selectNaviPath(pathId: Long?)

    fun removeNaviPath(pathId: Long)

    fun showNaviOverview(overviewOption: NaviOverviewOption)

    fun getInitOrderStatus(): Int

    fun refreshNaviView()

    /**
     * Every argument is optional, so callers may pass only the ones that changed.
     */
    fun updateNaviParams(startAddress: HitchRouteAddr? = null, endAddress: HitchRouteAddr? = null,
                         waypointListWithStyle: List<HitchRouteAddr>? = null,
                         isNavigation: Boolean? = null, orderId: String? = null,
                         orderStatus: Int? = null)

    /**
     * Takes the same arguments as updateNaviParams, but every argument must be given, though each may be null.
     */
    fun refreshPaxWaypointStyle(startAddress: HitchRouteAddr?, endAddress: HitchRouteAddr?,
                                waypointListWithStyle: List<HitchRouteAddr>?,
                                isNavigation: Boolean?, orderId: String?,
                                orderStatus: Int?)

    fun hideNaviPanelView()
}
