/*
 * Declares the map contract that EcoPublishMapVm implements. It has setters for points, address,
 * arrival time and padding, a lifecycle-bound observer for the route overlay, and accessors for
 * the start and end output LiveData.
 */
package com.cytavel.mapeco.publish.vm

import android.util.Pair
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay

interface IEcoPublishMap {

    /**
     * 预估路线
     */
    @Deprecated("不提倡使用", replaceWith = ReplaceWith("registerDriverRouteObserver"))
    suspend fun queryRouteOverlay(): IVehicleOverlay?

    fun setPlanArriveTime(planArriveTime: Pair<String, String>)

    /**
     * The observer gets updates only while the owner is active and is removed when the owner is
     * destroyed.
     */
    fun observeRouteOverlay(lifecycleOwner: LifecycleOwner, observer: Observer<IVehicleOverlay>)

    /**
     * 地图缩放到最负责的可视范围
     */
    @Deprecated("不提倡使用", replaceWith = ReplaceWith("zoomMapPadding"))
    fun zoomToPoints(start: VehicleLatLng, end: VehicleLatLng)

    fun setMapPadding(padding: IVehicleMap.Padding)

    /**
     * 开始描点
     */
    fun setStartPoi(start: VehiclePoi)

    fun setAddress(s: String?)
    /**
     * 目的地描点
     */
    fun setEndPoi(end: VehiclePoi)

    /**
     * Returns the live object itself, so callers can both observe it and write to it.
     */
    fun getStartPoiOutputLiveData(): MutableLiveData<VehiclePoi>

    fun getEndPoiOutputLiveData(): MutableLiveData<VehiclePoi>

}
