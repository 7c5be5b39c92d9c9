/*
 * Delegates entirely to refreshRoute on the passed object, with no logging.
 */
package com.cytavel.mapcommon.ui.sctx

internal class RefreshRouteAction(private val gd: HLVehicleDriverSCTXMapFragmentGD) : () -> Unit {
    override fun invoke() {
        gd.refreshRoute()
    }
}
