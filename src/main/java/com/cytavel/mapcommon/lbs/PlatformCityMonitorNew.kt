/*
 * Binds a local broadcast receiver for city-change intents to a fragment view's or activity's
 * lifecycle. It registers on ON_CREATE and unregisters on ON_DESTROY, with no registration flag.
 * Every broadcast that carries a LocalCityInfo is posted to cityLiveData without any gate. The
 * city queries read from the router service on demand. Unlike PlatformCityMonitor, the location
 * getter returns null when no city is available.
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
class PlatformCityMonitorNew : LifecycleObserver {

    private val localCityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing extra or one of another type fails the safe cast and is dropped without
            // posting.
            val cityInfo = intent?.getSerializableExtra("localCity") as? LocalCityInfo
            if (cityInfo != null) {
                cityLiveData.postValue(cityInfo)
            }
        }
    }

    val cityLiveData = MutableLiveData<LocalCityInfo>()

    private val lifecycleOwner: LifecycleOwner
    private val context: Context

    /**
     * requireContext and viewLifecycleOwner throw unless the fragment is attached and has a view,
     * so construct this only while the view exists.
     */
    constructor(fragment: Fragment) {
        context = fragment.requireContext()
        lifecycleOwner = fragment.viewLifecycleOwner
        // Adding the observer to an owner already past CREATED replays ON_CREATE, so registration
        // still happens.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    constructor(activity: AppCompatActivity) {
        context = activity
        lifecycleOwner = activity
        lifecycleOwner.lifecycle.addObserver(this)
    }

    private fun registerCityReceiver() {
        // Failures are only logged. Callers cannot tell whether the receiver is registered.
        try {
            LocalBroadcastManager.getInstance(context)
                .registerReceiver(localCityReceiver, IntentFilter("com.cytavel.userbundle.local_city"))
        } catch (e: Exception) {
            HiLogger.error(e.message)
        }
    }

    private fun unregisterCityReceiver() {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(localCityReceiver)
        } catch (e: Exception) {
            HiLogger.error(e.message)
        }
    }

    /**
     * 当前城市和地图SDK的城市是否一致
     */
    fun isCurrentCity(localCityInfo: LocalCityInfo?): Boolean {
        // Null input gives false. Otherwise it compares the city code with the map SDK's
        // cityCode4.
        if (localCityInfo == null) {
            return false
        }
        return localCityInfo.cityCode == LocationManager.getInstance().cityCode4
    }

    /**
     * 获取城市信息
     */
    fun getLocalCityInfo(): LocalCityInfo? {
        return HelloRouter.getService(ILocalCityInfoService::class.java)
            ?.getLocalCityInfo(context)
    }

    /**
     * 获取经纬度
     */
    fun getLocationLatLng(): VehicleLatLng? {
        // Null when there is no service or city. An unparsable latitude or longitude string
        // becomes 0.0 on its own, e.g. ("31.2", "") gives (31.2, 0.0).
        return getLocalCityInfo()?.let {
            VehicleLatLng(
                it.latitude?.toDoubleOrNull() ?: 0.0,
                it.longitude?.toDoubleOrNull() ?: 0.0
            )
        }
    }

    /**
     * ON_DESTROY below undoes this registration, so receiver lifetime matches the owner's.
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
