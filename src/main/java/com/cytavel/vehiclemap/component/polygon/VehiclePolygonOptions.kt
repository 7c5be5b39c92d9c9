/*
 * Holds parcelable settings for a map polygon and converts them into map SDK polygon and polyline
 * options. When isDottedStroke is set, the polygon is built with zero stroke width, and a closed
 * dotted polyline draws the outline instead, so the two converters split the stroke between them.
 * Both converters return null for fewer than three points.
 */
package com.cytavel.vehiclemap.component.polygon

import android.graphics.Color
import android.os.Parcelable
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.PolylineOptions
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import kotlinx.parcelize.Parcelize

/**
 * @description:Polygon抽象
 */
@Parcelize
data class VehiclePolygonOptions(
    var listLatLng: List<VehicleLatLng> = emptyList(),
    var id: String = "",
    var fillColor: Int = Color.parseColor("#1F21C5AB"),
    var strokeColor: Int = Color.parseColor("#FF0FE995"),
    var strokeWidth: Float = 5f,
    var isDottedStroke: Boolean = true,
    var visible: Boolean = true,
    var zIndex: Int = 2
) : Parcelable {

    companion object {

        fun VehiclePolygonOptions.toPolygonOptions(): PolygonOptions? {
            // Three points are the minimum for an area, and null tells draw to add no polygon.
            return if (listLatLng.size < 3) null else {
                PolygonOptions()
                    .addAll(listLatLng.map {
                        LatLng(it.lat, it.lng)
                    })
                    .fillColor(fillColor)
                    .visible(visible)
                    .zIndex(zIndex.toFloat())
                    .run {
                        // Zero width hides the solid border, so only the dotted polyline shows the
                        // outline.
                        if (isDottedStroke) {
                            strokeColor(this@toPolygonOptions.strokeColor)
                                .strokeWidth(0F)
                        } else {
                            strokeColor(this@toPolygonOptions.strokeColor)
                                .strokeWidth(this@toPolygonOptions.strokeWidth)
                        }
                    }
            }
        }

        fun VehiclePolygonOptions.toPolylineOptions(): PolylineOptions? {
            return if (!isDottedStroke || listLatLng.size < 3) {
                null
            } else {
                PolylineOptions()
                    .addAll(listLatLng.map {
                        LatLng(it.lat, it.lng)
                    })
                    .add(LatLng(listLatLng[0].lat, listLatLng[0].lng))
                    .width(strokeWidth)
                    .color(strokeColor)
                    .visible(visible)
                    .zIndex(zIndex.toFloat())
                    .apply {
                        // isDottedStroke is always true here, because the guard above returns null
                        // otherwise.
                        setDottedLine(isDottedStroke)
                        setDottedLineType(PolylineOptions.DOTTEDLINE_TYPE_SQUARE)
                    }
            }
        }

    }

}
