/*
 * Forwards every location call to one HLAmapLocationManagerImpl that the singleton creates when it
 * is first accessed. Callers read the cached fix and address parts, start and stop location by
 * business scene, and register and remove several kinds of listeners, all through this object.
 * Permission and SDK-version checks go to HLAmapLocationManagerUtil and never touch the
 * implementation. Every forward uses a safe call, so a missing implementation yields null or a
 * fixed fallback rather than an exception. The one exception is buildNotification, which throws.
 */
package com.cytavel.map.location.amap

import android.annotation.SuppressLint
import android.app.Notification
import android.content.Context
import android.location.Location

import com.amap.api.location.AMapLocation
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.LatLng
import com.cytavel.map.location.amap.impl.HLAmapLocationManagerImpl
import com.cytavel.map.location.amap.inter.HLAmapOnLocationFailListener
import com.cytavel.map.location.amap.inter.HLAmapOnNeedOpenWifiListener
import com.cytavel.map.location.amap.inter.HLAmapOptionLocationListener
import com.cytavel.map.location.amap.inter.LocationListener
import com.cytavel.map.location.amap.model.HLAmapLocationParams
import com.cytavel.map.location.amap.utils.HLAmapLocationManagerUtil

/**
 * @Description: 高德默认定位SDK
 */
@SuppressLint("StaticFieldLeak")
object HLAmapLocationManager {
    /**
     * Sole delegate of the facade, assigned only in the init block. The fallbacks after `?:` below
     * apply only while this is null.
     */
    private var mLocationManager: HLAmapLocationManagerImpl? = null
    
    /**
     * Runs on the first access to the object, so the implementation exists before any public
     * method body executes.
     */
    init {
        mLocationManager = HLAmapLocationManagerImpl()
    }

    /**
     * Set only by initAppLocation. It lives as long as the singleton, so whatever context is
     * passed there stays referenced for the process lifetime.
     */
    private var appContext: Context? = null

    /**
     * 获取上一次地址
     */
    fun getLastAddress(): String? = mLocationManager?.curAMapLocation?.address

    /**
     * Returns (0.0, 0.0) when either the implementation or its curLatLng is null. A caller cannot
     * tell that apart from a genuine fix at those coordinates.
     */
    fun getCurLatLng(): LatLng {
        return mLocationManager?.curLatLng ?: LatLng(0.0, 0.0)
    }

    /**
     * 获取当前区县，可能为NULL
     */
    fun getCurDistrict() = mLocationManager?.curDistrict

    /**
     * 获取当前城市名字，可能为NULL
     */
    fun getCurCity() = mLocationManager?.curCity

    /**
     * 获取当前街道，可能为NULL
     */
    fun getCurStreet() = mLocationManager?.curStreet

    /**
     * 获取当前街道门牌号，可能为NULL
     */
    fun getCurStreetNumber() = mLocationManager?.curStreetNumber

    /**
     * 获取当前城市编码，可能为NULL
     */
    fun getCurCityCode() = mLocationManager?.curCityCode

    /**
     * 获取当前区域编码，可能为NULL
     */
    fun getCurAdCode() = mLocationManager?.curAdCode

    /**
     * 判断缓存中的信息是否为空
     */
    fun isLocationEmpty(curAMapLocation: AMapLocation?) = HLAmapLocationManagerUtil.isLocationEmpty(curAMapLocation)

    /**
     * 获取上一次城市编码
     */
    fun getLastCityCode() = mLocationManager?.curCityCode

    /**
     * 获取上一次区域编码
     */
    fun getLastAdCode() = mLocationManager?.curAdCode

    /**
     * 获取当前定位
     */
    fun getCurAMapLocation(): AMapLocation? = mLocationManager?.curAMapLocation

    /**
     * Pushes a location into the implementation from outside, so it goes through the same handling
     * as one produced by the SDK.
     */
    fun onLocationChanged(location: AMapLocation?) {
        mLocationManager?.onLocationChanged(location)
    }

    fun updateAMapLocation(curAMapLocation: AMapLocation?) {
        mLocationManager?.updateAMapLocation(curAMapLocation)
    }

    fun reStartLocationTimer() {
        mLocationManager?.reStartLocationTimer()
    }

    /**
     * 重新定位
     */
    fun getOnceLocation(context: Context?, listener: LocationListener?, businessScene: String?) {
        // This overload tags the one-shot request with a business scene; the next one passes none.
        mLocationManager?.getOnceLocation(context, listener, businessScene)
    }

    /**
     * 重新定位
     */
    fun getOnceLocation(context: Context?, listener: LocationListener?) {
        mLocationManager?.getOnceLocation(context, listener)
    }

    /**
     * The context is kept here and also handed to the implementation, so later calls that take no
     * context can rely on it.
     */
    fun initAppLocation(context: Context) {
        appContext = context
        mLocationManager?.initAppLocation(context)
    }

    /**
     * This variant passes an HLAmapLocationParams object instead of a scene string, so the
     * implementation gets the full parameter set.
     */
    fun getOnceLocation(context: Context?, params: HLAmapLocationParams, listener: LocationListener?) {
        mLocationManager?.getOnceLocation(context, params, listener)
    }

    fun addLocationChangedListener(l: LocationSource.OnLocationChangedListener?) {
        mLocationManager?.addLocationChangedListener(l)
    }

    fun removeLocationChangedListener(l: LocationSource.OnLocationChangedListener?) {
        mLocationManager?.removeLocationChangedListener(l)
    }

    fun addNeedOpenWifiListener(weakListener: HLAmapOnNeedOpenWifiListener?) {
        mLocationManager?.addNeedOpenWifiListener(weakListener)
    }

    fun removeNeedOpenWifiListener(weakListener: HLAmapOnNeedOpenWifiListener?) {
        mLocationManager?.removeNeedOpenWifiListener(weakListener)
    }

    fun addOnLocationFailListener(listener: HLAmapOnLocationFailListener?) {
        mLocationManager?.addOnLocationFailListener(listener)
    }

    fun removeOnLocationFailListener(listener: HLAmapOnLocationFailListener?) {
        mLocationManager?.removeOnLocationFailListener(listener)
    }

    /**
     * Stops only the request started under the same scene string passed to startLocation.
     */
    fun stopLocation(businessScene: String) {
        mLocationManager?.stopLocation(businessScene)
    }

    /**
     * 初始化本地缓存
     */
    fun initCache(context: Context) {
        mLocationManager?.initCache(context)
    }

    /**
     * Continuous location is keyed by businessScene, and stopLocation needs the same string to end
     * it.
     */
    fun startLocation(context: Context?, businessScene: String) {
        mLocationManager?.startLocation(context, businessScene)
    }

    /**
     * 是否应该更新Location
     */
    fun isNeedUpdateLocation() = mLocationManager?.isNeedUpdateLocation() ?: true

    /**
     * The util returns a Pair; only its first element, the granted flag, is exposed here.
     */
    fun isLocationGranted(context: Context) = HLAmapLocationManagerUtil.isLocationGranted(context).first

    fun setInterval(interval: Long) {
        mLocationManager?.setInterval(interval)
    }

    fun isLocationAvailable(location: Location?): Boolean {
        // Reports false when there is no implementation, so a null delegate treats every location
        // as unusable.
        return mLocationManager?.isLocationAvailable(location) ?: false
    }

    fun setIsMockEnable(enable: Boolean) {
        mLocationManager?.setIsMockEnable(enable)
    }

    fun addLocationFirstLoadedListener(listener: Runnable): Boolean {
        // The Boolean is the implementation's result, or false when the delegate is missing.
        return mLocationManager?.addLocationFirstLoadedListener(listener) ?: false
    }

    /**
     * 是否弱定位
     */
    fun isLocationWeak(): Boolean {
        // Defaults to false, meaning "not weak", when the delegate is null.
        return mLocationManager?.isLocationWeak() ?: false
    }

    /**
     * 开启后台实时定位
     */
    fun enableBackgroundLocation() {
        mLocationManager?.enableBackgroundLocation()
    }

    /**
     * 关闭后台实时定位
     */
    fun disableBackgroundLocation() {
        mLocationManager?.disableBackgroundLocation()
    }

    fun buildNotification(): Notification {
        // Unlike the other forwards, this uses `!!` and throws NullPointerException if the
        // delegate is null, because a Notification must be returned.
        return mLocationManager!!.buildNotification()
    }

    /**
     * 设置定位监听listener
     */
    fun addOptionLocationChangedListener(l: HLAmapOptionLocationListener?) {
        mLocationManager?.addOptionLocationChangedListener(l)
    }

    /**
     * 移除定位监听listener
     */
    fun removeOptionLocationChangedListener(l: HLAmapOptionLocationListener?) {
        mLocationManager?.removeOptionLocationChangedListener(l)
    }

    /**
     * 注册GPS广播监听
     */
    fun registerOpenGPSReceiver(context: Context) {
        // Each registration here should be paired with unregisterOpenGPSReceiver, which takes no
        // context and relies on the implementation's own state.
        mLocationManager?.registerOpenGPSReceiver(context)
    }

    /**
     * 取消注册GPS广播监听
     */
    fun unregisterOpenGPSReceiver() {
        mLocationManager?.unRegisterOpenGPSReceiver()
    }

    fun isBackgroundLocationGranted(context: Context): Boolean {
        // Goes straight to the util and needs no implementation state, so it works before
        // initAppLocation.
        return HLAmapLocationManagerUtil.isBackgroundLocationGranted(context)
    }

    fun getTargetSdkVersion(context: Context?): Int {
        return HLAmapLocationManagerUtil.getTargetSdkVersion(context)
    }
}
