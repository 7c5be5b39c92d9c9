package com.cytavel.mapcommon.ui.route

import android.content.Context
import android.graphics.BitmapFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehiclemap.component.route.VehicleRouteOptions
import com.cytavel.vehiclemap.util.dpToPx
import com.cytavel.vehiclemap.util.getAppContext

/**
 * Route line styles for the AMap overlays, by the style id the callers pass: walking legs (7, 9,
 * 16), the ride leg and the highlighted route (5, 15), the inactive or alternative routes (6, 13),
 * a recorded track (14); every other id is a driving route.
 */
object RouteFactoryGD {

    fun createRouteOptions(type: Int, context: Context? = null): VehicleRouteOptions {
        val texture = when (type) {
            7, 9, 16 -> R.drawable.hl_vehicle_map_walk_route
            5, 15 -> R.drawable.map_route_highlight
            6, 13 -> R.drawable.map_route_alt
            14 -> R.drawable.map_route_track
            else -> R.drawable.map_route_drive
        }
        val res = (context ?: getAppContext()).resources
        return VehicleRouteOptions(
            lineTexture = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(res, texture)),
            width = (if (texture == R.drawable.hl_vehicle_map_walk_route) 6 else 10).dpToPx().toFloat(),
            // Highlighted and driving lines lie above the alternatives and walking legs.
            zIndex = when (texture) {
                R.drawable.map_route_highlight -> 12f
                R.drawable.map_route_drive, R.drawable.map_route_track -> 11f
                else -> 10f
            }
        )
    }
}
