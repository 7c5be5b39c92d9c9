/*
 * Keeps map state in LiveData: start and end points, address, planned arrival time, map padding
 * and a route overlay. Setters store values that other methods read back. setStartPoi and
 * setEndPoi must run before queryRouteOverlay, or the route is queried between empty VehiclePoi
 * defaults. Padding starts at 100, 130, 100 and 280 dp for left, top, right and bottom.
 */
package com.cytavel.mapeco.publish.vm

import android.util.Pair
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.cytavel.vehiclemap.base.IVehicleMapDelegate
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import com.cytavel.vehiclemap.util.dpToPx

class EcoPublishMapVm(deleggate: IVehicleMapDelegate) : ViewModel(), IEcoPublishMap {

    /**
     * Supplies the route service for queryRouteOverlay. Being a var, it can be replaced later, and
     * later queries then use the new delegate.
     */
    var delegate: IVehicleMapDelegate = deleggate

    val routeOverlayLive = MutableLiveData<IVehicleOverlay>()

    val mapPaddingLive = MutableLiveData<IVehicleMap.Padding>().apply {
        value = IVehicleMap.Padding(100.dpToPx(), 130.dpToPx(), 100.dpToPx(), 280.dpToPx())
    }

    val startPoiLive = MutableLiveData<VehiclePoi>()

    val endPoiLive = MutableLiveData<VehiclePoi>()

    val addressLive = MutableLiveData<String>()

    val planArriveTimeLive = MutableLiveData<Pair<String, String>>()

    val startPoiOutput = MutableLiveData<VehiclePoi>()

    val endPoiOutput = MutableLiveData<VehiclePoi>()

    override suspend fun queryRouteOverlay(): IVehicleOverlay? {
        // The overlay is only returned to the caller and is not stored in routeOverlayLive.
        return delegate.getVehicleRoute().queryRoute(toStartLatLng(), toEndLatLng(), null)
    }

    override fun setPlanArriveTime(planArriveTime: Pair<String, String>) {
        // This uses setValue, as the other setters do, so it must be called on the main thread.
        planArriveTimeLive.value = planArriveTime
    }


    override fun observeRouteOverlay(lifecycleOwner: LifecycleOwner, observer: Observer<IVehicleOverlay>) {
        routeOverlayLive.observe(lifecycleOwner, observer)
    }


    override fun zoomToPoints(start: VehicleLatLng, end: VehicleLatLng) {
        // The start and end arguments are ignored. Only the current padding is posted again, or
        // the 100/130/100/280 dp default when none is set.
        val padding =
            if (mapPaddingLive.value == null) {
                IVehicleMap.Padding(100.dpToPx(), 130.dpToPx(), 100.dpToPx(), 280.dpToPx())
            } else {
                mapPaddingLive.value!!
            }
        setMapPadding(padding)
    }

    override fun setMapPadding(padding: IVehicleMap.Padding) {
        // postValue may be called from any thread. Observers get the value later on the main
        // thread, and of several quick posts only the last is delivered.
        mapPaddingLive.postValue(IVehicleMap.Padding(padding.left, padding.top, padding.right, padding.bottom))
    }

    override fun setStartPoi(start: VehiclePoi) {
        startPoiLive.value = start
    }

    override fun setAddress(s: String?) {
        addressLive.value = s
    }

    override fun setEndPoi(end: VehiclePoi) {
        end.let {
            endPoiLive.value = end
        }
    }

    fun getStartPoi(): VehiclePoi {
        // Returns a fresh VehiclePoi when none is set, so callers never get null but may get
        // default coordinates.
        return startPoiLive.value ?: VehiclePoi()
    }

    fun getEndPoi(): VehiclePoi {
        return endPoiLive.value ?: VehiclePoi()
    }

    fun toStartLatLng(): VehicleLatLng {
        val startPoi = getStartPoi()
        return VehicleLatLng(startPoi.lat, startPoi.lon, startPoi.poiId)
    }

    fun toEndLatLng(): VehicleLatLng {
        val endPoi = getEndPoi()
        return VehicleLatLng(endPoi.lat, endPoi.lon, endPoi.poiId)
    }

    fun getAddress(): String? {
        return addressLive.value
    }

    override fun getStartPoiOutputLiveData(): MutableLiveData<VehiclePoi> {
        return startPoiOutput
    }

    override fun getEndPoiOutputLiveData(): MutableLiveData<VehiclePoi> {
        return endPoiOutput
    }
}
