/*
 * Turns an HLDrivePath into one AMap polyline styled by an HLRouteOption, and can take it off the
 * map again. draw builds the options and then adds the line. remove sets a flag, so a draw that
 * comes after or overlaps a removal leaves no line behind.
 */
package com.cytavel.map.sctx.overlay

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions

class HLDriveRouteOverlay(

    var map: AMap?,

    var drivePath: HLDrivePath,
) {
    var polyline: Polyline? = null
        private set
    private var removed = false
    var textureEnabled = true

    private fun buildOptions(option: HLRouteOption): PolylineOptions {
        // With no texture of any kind, only the points are set, and width, caps and joins keep the
        // library defaults.
        if (option.texture == null && option.textures.isEmpty()) {
            val polylineOptions = PolylineOptions()
            val latLngList = drivePath.points.map { LatLng(it.latitude, it.longitude) }
            polylineOptions.addAll(latLngList)
            return polylineOptions
        }

        val polylineOptions = PolylineOptions()
        polylineOptions.width(option.width)
        if (option.texture != null) {
            polylineOptions.setCustomTexture(option.texture)
        }
        val latLngList = drivePath.points.map { LatLng(it.latitude, it.longitude) }
        polylineOptions.addAll(latLngList)

        // Each point's status is added next to its point as a texture index, so the index list has
        // one entry per point and picks from textures. The point list is cleared and refilled so
        // points and indices stay in step.
        if (option.textures.isNotEmpty() && textureEnabled) {
            val indexList = arrayListOf<Int>()

            polylineOptions.points.clear()
            drivePath.points.forEach { it ->
                polylineOptions.add(LatLng(it.latitude, it.longitude))
                indexList.add(it.status)
            }

            polylineOptions.setCustomTextureIndex(indexList)
            polylineOptions.setCustomTextureList(option.textures)
        }
        polylineOptions.lineCapType(PolylineOptions.LineCapType.LineCapRound)
        polylineOptions.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
        return polylineOptions
    }

    fun draw(overlayOptions: HLRouteOption) {
        if (removed) {
            return
        }
        val options = buildOptions(overlayOptions)
        polyline = map?.addPolyline(options)
        // Checked again so that a remove() which set the flag before polyline was assigned still
        // takes the new line off.
        if (removed) {
            remove()
        }
    }

    fun remove() {
        removed = true
        polyline?.remove()
    }
}
