/*
 * Adapts HLPHHLMapFragment to IHLPHMapAbility by forwarding each property to what the base
 * fragment already holds: its delegates, map view, camera-idle LiveData and content layout. Every
 * property is a getter with no backing field, so each read returns the base fragment's current
 * value.
 */
package com.cytavel.hlph.map.intermediate

import android.content.Context
import android.widget.RelativeLayout

import androidx.lifecycle.MutableLiveData

import com.cytavel.hlph.map.base.mapfragment.HLPHHLMapFragment
import com.cytavel.hlph.map.base.mapfragment.IHLPHMapDelegates
import com.cytavel.map.maps.TextureMapView
import com.cytavel.recommend.follow.inter.IMapLocationFollowManager
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap

/**
 * 使用车辆地图作为基础地图
 *
 */
open class VehicleMapFragmentPublic : HLPHHLMapFragment(), IHLPHMapAbility {

    /**
     * This goes through the overridden mapDelegates below, which in turn returns
     * super.mapDelegates.
     */
    override val vehicleMap: IVehicleMap
        get() = mapDelegates.getVehicleMap()

    override val locationFollowManager: IMapLocationFollowManager
        get() = super.mapDelegates.getLocationFollowManager()

    override val mapDelegates: IHLPHMapDelegates
        get() = super.mapDelegates


    open val textureMapView: TextureMapView
        get() = super.mapView

    /**
     * This is recomputed from the map centre on every read, so it follows the camera and not the
     * device position, and it may be null.
     */
    override val currentLatLng: VehicleLatLng?
        get() = vehicleMap.getCenterLatLng()

    /**
     * requireContext throws IllegalStateException when the fragment is not attached, so reading
     * this before attach or after detach fails.
     */
    override val mapContext: Context
        get() = requireContext()

    /**
     * This is the same LiveData object as cameraIdleLiveData, so a value set through either name
     * reaches observers of both.
     */
    override val flagLiveData: MutableLiveData<Boolean>
        get() = super.cameraIdleLiveData

    override val containerLayout: RelativeLayout
        get() = super.mContentLayout
}
