/*
 * Info window adapter that builds no custom view, because both callbacks return null for every
 * marker.
 */
package com.cytavel.mapcommon.ui.sctx

import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker

internal class RouteOverlayInfoWindowAdapter : AMap.InfoWindowAdapter {
    override fun getInfoWindow(marker: Marker): View? = null

    override fun getInfoContents(marker: Marker): View? = null
}
