/*
 * Ties a local broadcast receiver for city-change intents to the lifecycle of either a fragment's
 * view or an activity. The constructor adds the monitor as a lifecycle observer. ON_CREATE then
 * registers the receiver and ON_DESTROY unregisters it, and the `registered` flag tracks which of
 * the two last succeeded. A received LocalCityInfo is posted to cityLiveData only while
 * isMonitoring() returns true. The remaining queries read the selected city on demand from the
 * router service and compare its cityCode with the map SDK's cityCode4.
 */
package com.cytavel.mapcommon.lbs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * desc   : 平台城市监听器
 */
class PlatformCityMonitor : LifecycleObserver {

    /**
     * Gated by isMonitoring() before the intent is read. The safe cast ignores a missing
     * "localCity" extra or one that is not a LocalCityInfo, so nothing is posted for it.
     */
    private val localCityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (!isMonitoring()) {
                return
            }
            val cityInfo = intent?.getSerializableExtra("localCity") as? LocalCityInfo
            if (cityInfo != null) {
                // postValue hands the value to observers on the main thread whichever thread
                // delivers the broadcast, and rapid posts may collapse to the latest.
                cityLiveData.postValue(cityInfo)
            }
        }
    }

    val cityLiveData = MutableLiveData<LocalCityInfo>()

    /**
     * Becomes true only after a register call returns without throwing, and false only after a
     * successful unregister. A failed call leaves it unchanged.
     */
    private var registered = false

    private val lifecycleOwner: LifecycleOwner
    private val context: Context

    constructor(fragment: Fragment) {
        context = fragment.requireContext()
        // Both calls throw unless the fragment is attached and its view exists, so construct this
        // between onCreateView and onDestroyView. Registration then follows the view, not the
        // fragment.
        lifecycleOwner = fragment.viewLifecycleOwner
        // An owner already past CREATED replays ON_CREATE to a new observer, so the receiver still
        // registers when the monitor is created late.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    constructor(activity: AppCompatActivity) {
        context = activity
        lifecycleOwner = activity
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * 当前城市和地图SDK的城市是否一致
     */
    private fun isCurrentCity(localCityInfo: LocalCityInfo?): Boolean {
        if (localCityInfo == null) {
            return false
        }
        // Null input gives false. Otherwise the result is whether the city's code equals the map
        // SDK's cityCode4.
        return localCityInfo.cityCode == LocationManager.getInstance().cityCode4
    }

    private fun registerCityReceiver() {
        // Exceptions are logged and swallowed, so a failed registration never reaches the caller.
        try {
            LocalBroadcastManager.getInstance(context)
                .registerReceiver(localCityReceiver, IntentFilter("com.cytavel.userbundle.local_city"))
            registered = true
        } catch (e: Exception) {
            HiLogger.error(e.message)
        }
    }

    private fun unregisterCityReceiver() {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(localCityReceiver)
            registered = false
        } catch (e: Exception) {
            HiLogger.error(e.message)
        }
    }

    /**
     * 是否处理城市变化广播
     */
    fun isMonitoring(): Boolean {
        return false
    }

    /**
     * 获取城市信息
     */
    fun getLocalCityInfo(): LocalCityInfo? {
        // Returns null when the router has no ILocalCityInfoService or the service has no city.
        return HelloRouter.getService(ILocalCityInfoService::class.java)
            ?.getLocalCityInfo(context)
    }

    /**
     * 选择的城市和地图SDK的城市是否不一致
     */
    fun isCityChanged(): Boolean = getLocalCityInfo()?.cityCode != LocationManager.getInstance().cityCode4

    /**
     * 城市变化广播是否已注册
     */
    fun isRegister(): Boolean = registered

    /**
     * 获取经纬度
     */
    fun getLocationLatLng(): VehicleLatLng {
        // Never returns null. With no city info the result is (0.0, 0.0), and each unparsable
        // string falls back on its own. For example, latitude "abc" with longitude "113.2" gives
        // (0.0, 113.2).
        return getLocalCityInfo()?.let {
            VehicleLatLng(
                it.latitude?.toDoubleOrNull() ?: 0.0,
                it.longitude?.toDoubleOrNull() ?: 0.0
            )
        } ?: VehicleLatLng(0.0, 0.0)
    }

    /**
     * Paired with onDestroy so that each registration is undone when the owner is destroyed.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        registerCityReceiver()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        unregisterCityReceiver()
    }

}
