/*
 * Restores the map's maximum zoom level to 21 whether a camera animation finishes or is cancelled.
 */
package com.cytavel.map.navigator.drive

import com.amap.api.maps.AMap

/**
 * 相机动画结束或取消后恢复最大缩放级别
 */
class AnimateCameraCallback(private val map: AMap) : AMap.CancelableCallback {
    override fun onCancel() {
        map.maxZoomLevel = 21f
    }

    override fun onFinish() {
        map.maxZoomLevel = 21f
    }
}
