/*
 * A no-argument action that passes the fragment's positive cameraMode straight to
 * switchParallelRoad. It then logs a road click for mode 1 or a bridge click for mode 2.
 */
package com.cytavel.map.navigator.drive

/**
 * 摄像头模式
 */
internal class CameraModeAction(private val fragment: HLCarNaviFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.cameraMode > 0) {
            fragment.naviManager?.switchParallelRoad(fragment.cameraMode)
            // Modes above 2 still switch roads but log nothing.
            if (fragment.cameraMode == 1) {
// 埋点
                fragment.ubtUtil?.ubtNaviRoadClick(fragment.roadClickValue)
            } else if (fragment.cameraMode == 2) {
// 埋点
                fragment.ubtUtil?.ubtNaviBridgeClick(fragment.bridgeClickValue)
            }
        }
    }
}
