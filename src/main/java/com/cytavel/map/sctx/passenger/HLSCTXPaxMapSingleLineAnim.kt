/*
 * On each animation frame, replaces the route line with two points: a point interpolated linearly
 * between start and end by progress, and the end itself. At progress 1 both points equal end.
 */
package com.cytavel.map.sctx.passenger

import com.amap.api.maps.model.LatLng
import com.cytavel.map.sctx.anim.HLTranslateInterface
import com.cytavel.map.sctx.overlay.HLRoutePoint

/**
 * 单线路线动画
 *
 * @param start 起点
 * @param end 终点
 */
class HLSCTXPaxMapSingleLineAnim(
    private val start: HLRoutePoint,
    private val end: HLRoutePoint,
    private val processor: HLSCTXPaxMapNewProcessor
) : HLTranslateInterface {

    override fun onAnimationUpdate(progress: Float) {
        val latLng2 = LatLng(
            start.latitude + (end.latitude - start.latitude) * progress,
            start.longitude + (end.longitude - start.longitude) * progress
        )

        // A missing overlay or polyline makes the update a no-op.
        val singleLine = processor.driveRouteOverlay

        val polyline = singleLine?.polyline
        polyline?.setPoints(listOf(latLng2, LatLng(end.latitude, end.longitude)))
    }
}
