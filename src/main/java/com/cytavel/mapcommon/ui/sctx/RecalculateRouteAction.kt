/*
 * Recalculates the route and logs a refresh click; the log fires even when there is no route
 * manager.
 */
package com.cytavel.mapcommon.ui.sctx

internal class RecalculateRouteAction(private val gd: HLVehicleDriverSCTXMapFragmentGD) : () -> Unit {
    override fun invoke() {
        gd.driverRouteManager?.reCalculateRoute()
        gd.naviUbtUtil?.ubtNaviRefreshClick()
    }
}
