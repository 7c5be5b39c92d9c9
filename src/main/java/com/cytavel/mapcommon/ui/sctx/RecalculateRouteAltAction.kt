/*
 * Follows the same steps as RecalculateRouteAction: recalculate the route, then log a refresh
 * click.
 */
package com.cytavel.mapcommon.ui.sctx

internal class RecalculateRouteAltAction(private val gd: HLVehicleDriverSCTXMapFragmentGD) : () -> Unit {
    override fun invoke() {
        gd.driverRouteManager?.reCalculateRoute()
        gd.naviUbtUtil?.ubtNaviRefreshClick()
    }
}
