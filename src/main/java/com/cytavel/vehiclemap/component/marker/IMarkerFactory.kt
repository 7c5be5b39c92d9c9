/*
 * Declares how markers are made: one suspending overload builds from a MarkerConfig, and two plain
 * overloads build either a preset icon by type or a marker around a custom View at a given
 * position.
 */
package com.cytavel.vehiclemap.component.marker

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.marker.model.MarkerConfig
import com.cytavel.vehiclemap.component.poi.VehiclePoi

interface IMarkerFactory {
    /**
     * This overload suspends, so building from a MarkerConfig may wait on other work; the two
     * overloads below return without suspending.
     */
    suspend fun createMarker(config: MarkerConfig): IVehicleMarker

    /**
     * 预置图标
     * */
    fun createMarker(
        type: Int,
        poi: VehiclePoi? = null,
        selected: Boolean = false,
        extraData: Bundle? = null,
        matchItem: Boolean = true,
        icon: Drawable? = null
    ): IVehicleMarker

    /**
     * 自定义图标
     * */
    fun createMarker(
        view: View,
        latlon: VehicleLatLng,
        anchorU: Float = 0.5f,
        anchorV: Float = 0.5f,
        zIndex: Float = 0f
    ): IVehicleMarker
}
