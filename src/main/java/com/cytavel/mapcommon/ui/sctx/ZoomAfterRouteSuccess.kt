/*
 * After a 500 ms pause, fits the camera to the current navigation path if the scope is still
 * active.
 */
package com.cytavel.mapcommon.ui.sctx

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.zoomAfterRouteSuccess(gd: HLVehicleDriverSCTXMapFragmentGD) {
    delay(500L)
    if (isActive) {
        gd.aMapNavi?.naviPath?.let {
            gd.zoomToSpanManager?.setNaviPath(it)
        }
        // Runs even when naviPath is null.
        gd.zoomToSpanManager?.zoomToFit(true)
    }
}
