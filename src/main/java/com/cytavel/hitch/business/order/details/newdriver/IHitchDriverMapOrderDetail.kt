package com.cytavel.hitch.business.order.details.newdriver

import android.graphics.Bitmap

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.map.navigator.model.NaviOverviewOption

/**
 * Map operations used by the driver order-detail page.
 */
interface IHitchDriverMapOrderDetail {

    fun setViewMode(viewMode: Int)

    fun getViewMode(): Int

    fun startNavi()

    fun clearNavi()

    fun clearMap()

    fun refresh()

    fun locateSelf()

    /**
     * Every margin defaults to null, so callers may pass only some sides.
     */
    fun updateMargin(marginLeft: Int? = null, marginTop: Int? = null, marginRight: Int? = null,
                     marginBottom: Int? = null)

    fun resetMargin()

    fun updateSettingBottomMargin(overStatus: Boolean = false, margin: Int = 0)

    /**
     * Takes the same arguments as drawRoute, but each is optional here.
     */
    fun updateNaviParams(startAddress: HitchRouteAddr? = null, endAddress: HitchRouteAddr? = null,
                         waypointListWithStyle: MutableList<HitchRouteAddr>? = null,
                         isNavigation: Boolean? = null, orderId: String? = null,
                         orderStatus: Int? = null)

    fun updateOrderStatus(status: Int)

    fun zoomToFit()

    fun setMarkerBitmap(bitmap: Bitmap)

    /**
     * No defaults here: every argument must be given, though each may be null.
     */
    fun drawRoute(startAddress: HitchRouteAddr?, endAddress: HitchRouteAddr?,
                  waypointListWithStyle: MutableList<HitchRouteAddr>?,
                  isNavigation: Boolean?, orderId: String?,
                  orderStatus: Int?)

    fun showPath(pathId: Long)

    fun hideRoute()

    /**
     * Unlike showPath, this accepts a null id.
     */
    fun removePath(pathId: Long?)

    fun showOverview()

    fun setUseNewRoute(isUseNew: Boolean)

    fun showNaviOverview(overviewOption: NaviOverviewOption)
}
