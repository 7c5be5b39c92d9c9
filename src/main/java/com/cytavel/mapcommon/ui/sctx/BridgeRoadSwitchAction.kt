/*
 * If parallelRoad is positive, calls switchParallelRoad with a fixed 2 and logs a bridge click.
 */
package com.cytavel.mapcommon.ui.sctx

internal class BridgeRoadSwitchAction(private val gd: HLVehicleDriverSCTXMapFragmentGD) : () -> Unit {
    override fun invoke() {
        if (gd.parallelRoad > 0) {
            gd.aMapNavi?.switchParallelRoad(2)
            gd.naviUbtUtil?.ubtNaviBridgeClick(gd.bridgeClickId)
        }
    }
}
