/*
 * Wraps the Tencent location SDK in a process-wide singleton that owns one
 * HLTencentLocationManagerImpl. getOnceLocation and startLocation wrap the caller's listener in an
 * HLTencentLocationBlock, and each success is forwarded first to the listener and then to the impl
 * through updateTencentLocation. initAppLocation is the full setup; the lazy check only builds a
 * bare impl. The mock, single-location and background-permission flags are shared by all calls.
 */
package com.cytavel.map.location.tencent

import android.content.Context

import com.cytavel.map.location.tencent.config.HLTencentLocationOption
import com.cytavel.map.location.tencent.impl.HLTencentLocationBlock
import com.cytavel.map.location.tencent.impl.HLTencentLocationManagerImpl
import com.cytavel.map.location.tencent.impl.inter.HLTencentLocationListener
import com.cytavel.map.location.tencent.model.HLLatLng
import com.cytavel.map.location.tencent.model.HLLocationFeature
import com.cytavel.map.location.tencent.model.HLTencentBusinessKey
import com.cytavel.map.location.tencent.model.HLTencentLocationParams
import com.cytavel.map.location.tencent.utils.HLTencentLocationUtils
import com.tencent.map.geolocation.TencentLocationManagerOptions

/**
 * 腾讯定位SDK封装
 */
object HLTencentLocationManager {


    /**
     * Runs once, when the object is first accessed, so the SDK key is set before any impl is
     * created.
     */
    init {
        TencentLocationManagerOptions.setKey("YOUR_TENCENT_LOCATION_KEY")
    }

    private var appContext: Context? = null
    private var mLocationManager: HLTencentLocationManagerImpl? = null
    /**
     * This value is copied into an impl only when one is created, so a later change does not reach
     * an existing impl.
     */
    private var isMockEnable: Boolean = false

    /**
     * 标记是否已成功获取过单次定位
     */
    private var isRecorded = false

    /**
     * 是否有后台定位权限
     */
    private var backgroundPermission = false

    /**
     * This is the fallback when initAppLocation has not run: the impl built here never receives
     * initAppLocation(context), and backgroundPermission stays false.
     */
    private fun checkHLTencentLocationInit() {
        if (mLocationManager == null) {
            mLocationManager = HLTencentLocationManagerImpl().apply {
                setIsMockEnable(isMockEnable)
            }
        }
    }

    /**
     * 设置是否启用模拟定位
     */
    fun setIsMockEnable(isMockEnable: Boolean) {
        this.isMockEnable = isMockEnable
    }

    /**
     * 初始化应用定位
     */
    fun initAppLocation(context: Context) {
        appContext = context
        // Always builds a fresh impl, replacing any impl created earlier by the lazy check or by a
        // previous call.
        mLocationManager = HLTencentLocationManagerImpl().apply {
            initAppLocation(context)
            setIsMockEnable(this@HLTencentLocationManager.isMockEnable)
        }
        // The permission is read only here, so a grant made later is not seen until this method
        // runs again.
        backgroundPermission = HLTencentLocationUtils.isBackgroundLocationGranted(context)
    }

    /**
     * 获取单次定位
     */
    fun getOnceLocation(
        context: Context,
        params: HLTencentLocationParams = HLTencentLocationParams(HLTencentLocationOption(false)),
        listener: HLTencentLocationListener?
    ) {
        checkHLTencentLocationInit()
        val block: HLTencentLocationBlock = object : HLTencentLocationBlock(context,
            {
                // The flag becomes true on the first successful fix and is never reset.
                if (!isRecorded) {
                    isRecorded = true
                }
                listener?.onLocationSuccess(it)
                // This runs after the listener, so the listener is notified before the impl
                // receives the fix.
                mLocationManager?.updateTencentLocation(it)
            },
            { code, msg -> listener?.onLocationFailed(code, msg) },
            { code, failureType, feature ->
                listener?.onStatusUpdate(code, failureType, feature)
            }
        ) {}
        // Copies the flag's value at request time; a success that arrives later does not change
        // this block.
        block.isRecorded = isRecorded
        mLocationManager?.requestSingleLocation(context, params, block)
    }

    /**
     * 开启定位
     *
     * @param listener  全量回调。包括 onLocationSuccess/onLocationError/onLocationFailed 回调
     */
    fun startLocation(
        context: Context,
        params: HLTencentLocationParams,
        listener: HLTencentLocationListener?
    ) {
        checkHLTencentLocationInit()

        mLocationManager?.startUpdatingLocation(
            context,
            params,
            object : HLTencentLocationBlock(context,
                { location ->
                    listener?.onLocationSuccess(location)
                    mLocationManager?.updateTencentLocation(location)
                },
                { code, msg -> listener?.onLocationFailed(code, msg) },
                { code, rawCode, msg ->
                    listener?.onStatusUpdate(code, rawCode, msg)
                }) {}
        )

    }


    fun stopLocation(business: Int, businessId: String) {
        // Even a stop call creates an impl through the lazy check if none exists.
        checkHLTencentLocationInit()

        mLocationManager?.stopUpdatingLocation(HLTencentBusinessKey(business, businessId))
    }

    /**
     * 上报定位信息
     */
    fun recordLocationTime(random: Int, hlLocation: HLLocationFeature?, error: Int) {
        // Does nothing when no impl exists, because this method skips the lazy check.
        mLocationManager?.recordLocationTime(random, hlLocation, error)
    }

    // 开启后台定位
    fun enableBackgroundLocation() {
        // If initAppLocation never ran or permission was missing, the call is silently ignored.
        if (backgroundPermission) {
            mLocationManager?.enableBackgroundLocation()
        }
    }

    // 关闭后台定位
    fun disableBackgroundLocation() {
        if (backgroundPermission) {
            mLocationManager?.disableBackgroundLocation()
        }
    }

    // 获取当前城市信息中的CityCode
    fun getCurCityCode(): String? {
        return mLocationManager?.getCurCityCode()
    }

    // 获取当前城市信息中的city名称
    fun getCurCityName(): String? {
        return mLocationManager?.getCurCityName()
    }

    // 获取当前城市信息中的adcode
    fun getCurCityAdCode(): String? {
        return mLocationManager?.getCurCityAdCode()
    }

    // 获取缓存的定位点
    fun getCurrentLocation(): HLLatLng {
        // Falls back to (0.0, 0.0) when there is no impl or no cached point, so a missing fix
        // looks like a real zero coordinate.
        return mLocationManager?.getCurLatLng() ?: HLLatLng(0.0, 0.0)
    }

    fun getCurLocation(): HLLocationFeature? {
        return mLocationManager?.getCurLocation()
    }

    // 获取海拔信息
    fun getAltitude(): Double? {
        return mLocationManager?.getAltitude()
    }

    // 获取纬度
    fun getLatitude(): Double? {
        return mLocationManager?.getLatitude()
    }

    // 获取经度
    fun getLongitude(): Double? {
        return mLocationManager?.getLongitude()
    }
}
