/*
 * A camera-animation callback that, when the animation is cancelled, jumps the map straight to the
 * target position and zoom, so the map still ends where it was meant to.
 */
package com.cytavel.middle.poi_bundle.search.presenter

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.cytavel.mapbundle.MapHelper

private class MoveCameraCallback(
    private val latLng: LatLng,
    private val zoom: Float,
    private val map: AMap
) : AMap.CancelableCallback {

    /**
     * Nothing is needed here, because a finished animation has already reached the target.
     */
    override fun onFinish() {
    }

    override fun onCancel() {
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(
            latLng,
            zoom
        )
        map.moveCamera(cameraUpdate)
        MapHelper.setZoom(map, zoom)
    }
}
