package com.cytavel.vehiclemap.component.map

import android.graphics.Point
import android.location.Location
import android.view.MotionEvent
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.model.BitmapDescriptor
import com.cytavel.recommend.follow.inter.IMapLocationObserver
import com.cytavel.vehiclemap.component.circle.IVehicleCircle
import com.cytavel.vehiclemap.component.circle.VehicleCircleOptions
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.lbs.VehiclePoint

/**
 * Map abstraction over camera state, movement, zoom, markers and circles, plus location
 * observation.
 */
interface IVehicleMap : IMapLocationObserver{
    fun getCameraData(): MutableLiveData<MapCameraData>
    fun getMovingLiveData(): MutableLiveData<Boolean>

    /**
     * useAnim defaults to true, so callers get an animated move unless they pass false.
     */
    fun moveTo(latLng: VehicleLatLng, useAnim: Boolean = true)
    fun getCenterLatLng(): VehicleLatLng?

    /**
     * The camera target, as getCenterLatLng.
     */
    fun getCenter(): VehicleLatLng? = getCenterLatLng()
    suspend fun moveToHere(useAnim: Boolean = true)
    fun getGestureLiveData(): MutableLiveData<Boolean>
    fun getTouchLiveDataForMotion(): MutableLiveData<MotionEvent>
    fun stopMoving()

    suspend fun getLocation(): Location?

    /**
     * Waits for the user's location, as getLocation.
     */
    suspend fun awaitLocation(): Location? = getLocation()

    /**
     * Whether the my-location layer is on: true once showMyLocation turns it on, false once
     * stopMoving turns it off.
     */
    fun getMyLocationEnabledLiveData(): MutableLiveData<Boolean>

    fun zoomIn()
    fun zoomOut()
    fun zoomTo(level: Float)

    fun setUserDragging(isUserDrag : Boolean)
    fun setMarkerIcon(icon: BitmapDescriptor, anchorU: Float, anchorV: Float)
    fun setMapStyleConfigListener(mapStyleConfigListener : OnMapStyleConfigListener)
    fun showMyLocation(hideCircle : Boolean = false)
    fun getScreenPoint(latLng: VehicleLatLng): VehiclePoint?
    fun zoomToFit(padding: Padding?, vararg latLng : VehicleLatLng)

    /**
     * Frames the area the given points span.
     */
    fun zoomIntoArea(padding: Padding?, vararg latLng: VehicleLatLng) = zoomToFit(padding, *latLng)
    fun zoomToFitAtCenter(padding: Padding?, mapCenter: Point, vararg latLng : VehicleLatLng)

    /**
     * Frames the area the given points span, as zoomToFit.
     */
    fun zoomToSpan(padding: Padding?, vararg latLng: VehicleLatLng) = zoomToFit(padding, *latLng)

    /**
     * The one-time setup of the map's gestures, location style and custom style (zoomOut).
     */
    fun initMap() = zoomOut()
    fun clear()
    fun addCircle(options: VehicleCircleOptions): IVehicleCircle
    fun isMapLoaded() : Boolean

    /**
     * Each of left, top, right and bottom defaults to 0.
     */
    data class Padding(val left: Int = 0,val top: Int = 0, val right: Int = 0, val bottom: Int = 0)

    /**
     * All flags default to false. latLng defaults to 0.0, 0.0 with an empty poiId, so a default
     * instance does not mean a real camera position.
     */
    data class MapCameraData (val isMoving : Boolean = false, val isTwoFingerDrag : Boolean = false,
                              val isDrag : Boolean = false, val latLng: VehicleLatLng = VehicleLatLng ()) {
    }
}
