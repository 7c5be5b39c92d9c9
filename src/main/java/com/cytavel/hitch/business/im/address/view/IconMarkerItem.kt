/*
 * Map marker that shows a fixed pin icon and, on each draw, copies its title, attached object and
 * position onto the underlying map marker, or removes itself when no position is available.
 */
package com.cytavel.hitch.business.im.address.view

import android.content.Context
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.loadMarkerIcon
import com.cytavel.mapbundle.cover.marker.MarkerItem

class IconMarkerItem(var context: Context) : MarkerItem(){
    override fun createMarkerOptions(): MarkerOptions {
        val options = MarkerOptions()
        options.icon(loadMarkerIcon(context, R.drawable.target_10))
        // Anchor (0.5, 1.0) puts the bottom-centre tip of the pin on the coordinate.
        options.anchor(0.5f, 1.0f)
        options.isFlat = false
        return options
    }

    override fun draw() {
        super.draw()
        val latlng = latLngsForPosData
        if (latlng == null) {
            removeFromMap()
            return
        }
        mMarker.title = title
        mMarker.`object` = obj
        mMarker.position = latlng
    }
}
