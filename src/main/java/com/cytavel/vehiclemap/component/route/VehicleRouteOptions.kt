/*
 * Holds the styling for a route polyline: a single texture or a texture list, width, z order,
 * colour, and animation settings with an end callback.
 */
package com.cytavel.vehiclemap.component.route

import android.graphics.Color
import com.amap.api.maps.model.BitmapDescriptor

class VehicleRouteOptions(
    var lineTexture: BitmapDescriptor? = null,
    var lineTextureList: List<BitmapDescriptor> = emptyList(),
    var width: Float,
    var zIndex: Float,
    var lineColor: Int = Color.WHITE,
    var useAnimation: Boolean = false,
    var animeInterval: Long = 1000L,
    var callbackAnimeEnd: (() -> Unit)? = null
) {

    /**
     * Releases the single texture and every texture in the list, then drops the callback so it can
     * no longer be reached through these options.
     */
    fun recycle() {
        this.lineTexture?.recycle()
        this.lineTextureList.forEach {
            it.recycle()
        }
        this.callbackAnimeEnd = null
    }
}
