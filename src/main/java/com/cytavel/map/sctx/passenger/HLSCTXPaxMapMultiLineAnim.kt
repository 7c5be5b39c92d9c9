/*
 * Animates the drawn route line by moving its first point in a straight line from start toward end
 * while the end point stays fixed. Progress 0.5 with latitudes 30 and 31 gives 30.5.
 */
package com.cytavel.map.sctx.passenger

import com.amap.api.maps.model.LatLng
import com.cytavel.map.sctx.anim.HLTranslateInterface
import com.cytavel.map.sctx.overlay.HLRoutePoint

/**
 * 多点路线动画
 *
 * @param start 起点
 * @param end 终点
 */
class HLSCTXPaxMapMultiLineAnim(
    private val start: HLRoutePoint,
    private val end: HLRoutePoint,
    private val processor: HLSCTXPaxMapNewProcessor
) : HLTranslateInterface {

    override fun onAnimationUpdate(progress: Float) {
        val latLng2 = LatLng(
            start.latitude + (end.latitude - start.latitude) * progress,
            start.longitude + (end.longitude - start.longitude) * progress
        )
        // The update does nothing when the processor has no route overlay or the overlay has no
        // polyline.
        val multiLine = processor.driveRouteOverlay
        val polyline = multiLine?.polyline

        polyline?.setPoints(
            listOf(
                latLng2,
                LatLng(end.latitude, end.longitude)
            )
        )
    }
}
