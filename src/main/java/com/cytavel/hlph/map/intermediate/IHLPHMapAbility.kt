/*
 * Defines what a map screen exposes to other features, so they can use the map without depending
 * on a concrete fragment. Because it extends LifecycleOwner, callers can observe flagLiveData and
 * tie their work to the same lifecycle as the map.
 */
package com.cytavel.hlph.map.intermediate

import android.content.Context
import android.widget.RelativeLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.cytavel.hlph.map.base.mapfragment.IHLPHMapDelegates
import com.cytavel.hlph.map.usergrowth.recommend.IHLPHRecommend
import com.cytavel.recommend.follow.inter.IMapLocationFollowManager
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap

interface IHLPHMapAbility : LifecycleOwner {

    val recommend: IHLPHRecommend

    /**
     * In VehicleMapFragmentPublic this is read from mapDelegates each time it is accessed.
     */
    val vehicleMap: IVehicleMap

    val locationFollowManager: IMapLocationFollowManager

    val mapDelegates: IHLPHMapDelegates


    /**
     * 地图中心作为当前位置
     */
    val currentLatLng: VehicleLatLng?

    val mapContext: Context

    /**
     * True once the camera comes to rest after a move.
     */
    val flagLiveData: MutableLiveData<Boolean>

    /**
     * In VehicleMapFragmentPublic this is the base fragment's mContentLayout.
     */
    val containerLayout: RelativeLayout
}
