/*
 * Map info-window adapter that ignores the marker and returns the one view given at construction,
 * both as the whole window and as its contents.
 */
package com.cytavel.mapeco.order.ui

import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker

class CarpoolPaxWaitingInfoWindowAdapter(val view: View) :
    AMap.InfoWindowAdapter {

    override fun getInfoContents(marker: Marker?): View {
        return view
    }

    override fun getInfoWindow(marker: Marker?): View {
        return view
    }
}
