/*
 * A no-argument action that only acts while the fragment's cameraMode is positive. It then
 * switches to parallel-road option 2 and logs a bridge click.
 */
package com.cytavel.map.navigator.drive

/**
 * 立交桥模式
 */
internal class BridgeModeAction(private val fragment: HLCarNaviFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.cameraMode > 0) {
            fragment.naviManager?.switchParallelRoad(2)
// 埋点
            fragment.ubtUtil?.ubtNaviBridgeClick(fragment.bridgeClickValue)
        }
    }
}
