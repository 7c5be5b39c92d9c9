/*
 * When parallelRoad is positive, passes that value to switchParallelRoad. It then logs a road
 * click for 1 or a bridge click for 2. Any other positive value switches without logging.
 */
package com.cytavel.mapcommon.ui.sctx

internal class ParallelRoadSwitchAction(private val gd: HLVehicleDriverSCTXMapFragmentGD) : () -> Unit {
    override fun invoke() {
        if (gd.parallelRoad > 0) {
            gd.aMapNavi?.switchParallelRoad(gd.parallelRoad)
            // 1: parallel road, 2: bridge
            if (gd.parallelRoad == 1) {
                gd.naviUbtUtil?.ubtNaviRoadClick(gd.roadClickId)
            } else if (gd.parallelRoad == 2) {
                gd.naviUbtUtil?.ubtNaviBridgeClick(gd.bridgeClickId)
            }
        }
    }
}
