/*
 * Builds a map marker whose icon is an inflated bubble view showing place text from the POI. build
 * wraps the option from createMarkerOption in a VehicleMarkerGD. When a POI is set, it also stores
 * that POI under "arg1" in the marker's extra Bundle. Subclasses change only the layer, through
 * getZIndex, and arrow visibility, through isEnable; the text rules stay the same.
 */
package com.cytavel.mapcommon.ui.marker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.marker.VehicleMarkerGD
import com.cytavel.vehiclemap.component.marker.VehicleMarkerOption
import com.cytavel.vehiclemap.util.getApp
import java.io.Serializable

open class VehicleStationBubbleBuilder : IVehicleMarker.AbsVehicleMarkerBuilder() {
    override fun build(map: VehicleMapGD): IVehicleMarker {
        return VehicleMarkerGD(map)
            .setOption(createMarkerOption())
            .apply {
                getPoi()?.let {
                    setExtraData(Bundle().apply {
                       putSerializable("arg1",it as Serializable)
                    })
                }
            }
    }

    fun createMarkerOption(): VehicleMarkerOption {
        var markerOption = VehicleMarkerOption()

        val bubble = getPoi()?.shortAddr ?: ""
        var addr = getPoi()?.cityName ?: ""
        val name = getPoi()?.adName ?: ""
        // This sets the prefix. When the marker is selectable, the prefix is adName unless adName
        // is empty or ends with 区, in which case cityName is used. When it is not selectable,
        // there is no prefix.
        addr = if (isSelectable()) {
            if (name.isNotEmpty() && !name.endsWith("区")) name
            else addr
        } else {
            ""
        }

        val marker: View = LayoutInflater.from(getApp())
            .inflate(R.layout.common_view_marker_window, null)
        // A prefix "A" and bubble "B" give "A・B". Text longer than 12 chars gets a single line
        // break after the 12th char, so a third line is never forced.
        var tempAddr = if (addr.isEmpty()) bubble else addr + "\u30FB" + bubble
        if (tempAddr.length > 12) {
            tempAddr = StringBuffer(tempAddr).insert(12, "\n").toString()
        }
        // The font drops to 10 only when the short address itself exceeds 12 chars; the length of
        // the prefix is not counted.
        val bubbleSize = if (bubble.length > 12) 10f else 12f
        marker.findViewById<TextView>(R.id.tvBubble).setTextSize(bubbleSize)
        marker.findViewById<TextView>(R.id.tvBubble).text = tempAddr
        marker.findViewById<TextView>(R.id.tvCity).hide()
        marker.findViewById<ImageView>(R.id.ivArrow).visibility =
            if (isEnable()) View.VISIBLE else View.INVISIBLE
        var icon = BitmapDescriptorFactory.fromView(marker)

        markerOption.setIcon(icon)

        // A null z-index keeps the option's default layer.
        getZIndex()?.let { markerOption.setZIndex(it) }
        markerOption.setAnchorU(0.5f); //气泡大图标居中
        // A V anchor greater than 1 puts the anchor point below the icon's bottom edge, so the
        // bubble floats above the coordinate.
        markerOption.setAnchorV(1.6f);

        return markerOption
    }
}
