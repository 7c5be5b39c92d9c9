/*
 * Holds the event channels through which a driver-side map screen publishes map, route, waypoint,
 * ETA, navigation and error updates, and lets other lifecycle owners subscribe to them. Subclasses
 * write values into the public MutableLiveData fields. Callers subscribe through the observe
 * methods, and each of those launches a coroutine on this fragment's lifecycleScope before calling
 * LiveData.observe. Every channel is created lazily, so a writer and an observer that touch the
 * same field always share one instance, whichever of them comes first.
 */
package com.cytavel.vehiclemap.component.sctx

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.amap.api.navi.model.AMapNaviPath
import com.cytavel.vehiclemap.component.sctx.mode.HLArrivedNaviWaypoint
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleEtaInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleNaviInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleRouteStatusModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleWaypointModel
import com.cytavel.vehiclemap.component.sctx.mode.WaypointInfoModel
import kotlinx.coroutines.launch

/**
 * Abstract: subclasses provide the map itself and post into the fields, while this base class only
 * owns the channels and wires observers to them.
 */
abstract class HLVehicleDriverSCTXMapFragment : Fragment(), IVehicleDriverSCTXMap {

    companion object

    interface RefreshButtonCallback {
        fun onClick()
        fun onShow()
    }

    /**
     * Each channel starts with no value, so observers receive nothing until a subclass first sets
     * or posts one. After that, an observer registered later is given the latest value once its
     * owner becomes active.
     */
    val mMapModeLD: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val mMapLoadedLD: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val mRouteStatusLD: MutableLiveData<HLVehicleRouteStatusModel> by lazy { MutableLiveData<HLVehicleRouteStatusModel>() }
    /**
     * Errors travel as an Int and String pair, which is handed to observers unchanged.
     */
    val mSCTXErrorLD: MutableLiveData<Pair<Int, String>> by lazy { MutableLiveData<Pair<Int, String>>() }
    val mWaypointInfoLD: MutableLiveData<List<WaypointInfoModel>> by lazy { MutableLiveData<List<WaypointInfoModel>>() }
    val mNextWaypointInfoLD: MutableLiveData<WaypointInfoModel> by lazy { MutableLiveData<WaypointInfoModel>() }
    val mInitialEtaInfoLD: MutableLiveData<List<HLVehicleEtaInfoModel>> by lazy { MutableLiveData<List<HLVehicleEtaInfoModel>>() }
    val mEtaInfoLD: MutableLiveData<HLVehicleEtaInfoModel> by lazy { MutableLiveData<HLVehicleEtaInfoModel>() }
    /**
     * This field and mAutoReCalculateRouteNumber are the only channels without an observe wrapper
     * here, so users of these two fields must observe them directly.
     */
    val mRemoveWaypointClickLD: MutableLiveData<HLVehicleWaypointModel> by lazy { MutableLiveData<HLVehicleWaypointModel>() }
    val mRemoveWaypointLD: MutableLiveData<HLVehicleWaypointModel> by lazy { MutableLiveData<HLVehicleWaypointModel>() }
    val mYawWaypointLD: MutableLiveData<HLVehicleWaypointModel> by lazy { MutableLiveData<HLVehicleWaypointModel>() }
    val mArriveWaypointNearLD: MutableLiveData<HLVehicleWaypointModel> by lazy { MutableLiveData<HLVehicleWaypointModel>() }
    val mNaviInfoLD: MutableLiveData<HLVehicleNaviInfoModel> by lazy { MutableLiveData<HLVehicleNaviInfoModel>() }
    val mNaviArriveLD: MutableLiveData<Long> by lazy { MutableLiveData<Long>() }
    val mNaviPathLD: MutableLiveData<AMapNaviPath> by lazy { MutableLiveData<AMapNaviPath>() }
    val mArriveWaypointRadiusLD: MutableLiveData<HLArrivedNaviWaypoint> by lazy { MutableLiveData<HLArrivedNaviWaypoint>() }
    val mAutoReCalculateRouteNumber: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    /**
     * lifecycleScope runs on the main dispatcher, so LiveData.observe gets the main thread it
     * requires even when this method is called from another thread. If this fragment is already
     * destroyed, its scope is cancelled and no observer is added. The observer is bound to
     * lifecycleOwner, not to this fragment, and is removed when that owner is destroyed.
     */
    fun observeArriveWaypointNear(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<HLVehicleWaypointModel>
    ) {
        lifecycleScope.launch {
            mArriveWaypointNearLD.observe(lifecycleOwner, observer)
        }
    }

    fun observeArriveWaypointRadiusLD(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<HLArrivedNaviWaypoint>
    ) {
        lifecycleScope.launch {
            mArriveWaypointRadiusLD.observe(lifecycleOwner, observer)
        }
    }

    /**
     * Delivers each single ETA update posted to mEtaInfoLD, while observeInitialEtaInfo delivers
     * the whole list posted to mInitialEtaInfoLD.
     */
    fun observeEatInfo(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<HLVehicleEtaInfoModel>
    ) {
        lifecycleScope.launch {
            mEtaInfoLD.observe(lifecycleOwner, observer)
        }
    }

    fun observeInitialEtaInfo(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<List<HLVehicleEtaInfoModel>>
    ) {
        lifecycleScope.launch {
            mInitialEtaInfoLD.observe(lifecycleOwner, observer)
        }
    }

    fun observeMapLoaded(lifecycleOwner: LifecycleOwner, observer: Observer<Boolean>) {
        lifecycleScope.launch {
            mMapLoadedLD.observe(lifecycleOwner, observer)
        }
    }

    fun observeMapMode(lifecycleOwner: LifecycleOwner, observer: Observer<Int>) {
        lifecycleScope.launch {
            mMapModeLD.observe(lifecycleOwner, observer)
        }
    }

    fun observeNaviArrive(lifecycleOwner: LifecycleOwner, observer: Observer<Long>) {
        lifecycleScope.launch {
            mNaviArriveLD.observe(lifecycleOwner, observer)
        }
    }

    /**
     * Implements the IVehicleDriverSCTXMap member using the same coroutine-wrapped subscription as
     * the non-override observe methods.
     */
    override fun observeNaviInfo(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<HLVehicleNaviInfoModel>
    ) {
        lifecycleScope.launch {
            mNaviInfoLD.observe(lifecycleOwner, observer)
        }
    }

    override fun observeNaviPath(lifecycleOwner: LifecycleOwner, observer: Observer<AMapNaviPath>) {
        lifecycleScope.launch {
            mNaviPathLD.observe(lifecycleOwner, observer)
        }
    }

    fun observeNextWaypointInfo(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<WaypointInfoModel>
    ) {
        lifecycleScope.launch {
            mNextWaypointInfoLD.observe(lifecycleOwner, observer)
        }
    }

    /**
     * Subscribes to mRemoveWaypointLD only, so values posted to mRemoveWaypointClickLD never reach
     * this observer.
     */
    fun observeRemoveWaypoint(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<HLVehicleWaypointModel>
    ) {
        lifecycleScope.launch {
            mRemoveWaypointLD.observe(lifecycleOwner, observer)
        }
    }

    fun observeRouteStatusChange(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<HLVehicleRouteStatusModel>
    ) {
        lifecycleScope.launch {
            mRouteStatusLD.observe(lifecycleOwner, observer)
        }
    }

    fun observeSCTXError(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<Pair<Int, String>>
    ) {
        lifecycleScope.launch {
            mSCTXErrorLD.observe(lifecycleOwner, observer)
        }
    }

    fun observeWaypointInfo(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<List<WaypointInfoModel>>
    ) {
        lifecycleScope.launch {
            mWaypointInfoLD.observe(lifecycleOwner, observer)
        }
    }

    /**
     * Follows the same pattern. LiveData accepts the same observer registered twice with one
     * owner, but throws if one observer is reused with a different owner.
     */
    fun observeYawWaypoint(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<HLVehicleWaypointModel>
    ) {
        lifecycleScope.launch {
            mYawWaypointLD.observe(lifecycleOwner, observer)
        }
    }
}
