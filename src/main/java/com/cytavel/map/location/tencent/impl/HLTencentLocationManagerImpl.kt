/*
 * Wraps the Tencent location SDK manager to serve one-shot and continuous location requests and to
 * keep the latest usable fix. initAppLocation starts a startup fix away from the main thread. Its
 * listener stores the result through updateTencentLocation and retries while retryTime is below
 * three. requestSingleLocation and startUpdatingLocation copy caller options into one of two
 * shared request objects, check the business params and permission, and stamp a random id with a
 * start time for latency reports before handing the listener to the SDK on the main looper.
 * Continuous listeners are kept per business key until stopUpdatingLocation releases them.
 */
package com.cytavel.map.location.tencent.impl

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.core.app.NotificationCompat
import com.blankj.utilcode.util.AppUtils
import com.cytavel.bundlelibrary.business.main.appresource.AppResourceHelper
import com.cytavel.bundlelibrary.notification.NotificationHelper
import com.cytavel.map.location.tencent.base.LocationFactory
import com.cytavel.map.location.tencent.config.HLMapLocationType
import com.cytavel.map.location.tencent.config.HLTencentLocationOption
import com.cytavel.map.location.tencent.model.HLLatLng
import com.cytavel.map.location.tencent.model.HLLocationFeature
import com.cytavel.map.location.tencent.model.HLTencentBusinessKey
import com.cytavel.map.location.tencent.model.HLTencentLocationParams
import com.cytavel.map.location.tencent.utils.HLTencentLocationUtils
import com.cytavel.map.location.tencent.utils.LocationTencentApmUtils
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ThreadLocalRandom

class HLTencentLocationManagerImpl {
    /**
     * Latest fix accepted by updateTencentLocation; stays null until a fix with non-zero
     * coordinates arrives.
     */
    private var curLocation: HLLocationFeature? = null
    /**
     * Counts startup retries; nothing here resets it, so the startup path retries at most three
     * times over the instance's life.
     */
    private var retryTime = 0
    private var appContext: Context? = null
    /**
     * Obtained lazily by checkTencentLocationInit; every call below uses ?. and does nothing until
     * then.
     */
    private var tencentLocationManager: TencentLocationManager? = null
    /**
     * Shared by every single-shot call; setLocationOption overwrites it on each request, so the
     * last caller's options are the ones in effect.
     */
    private var singleLocationOption: TencentLocationRequest = TencentLocationRequest.create()
    private var updatingLocationOption: TencentLocationRequest  = TencentLocationRequest.create()
    /**
     * Maps a request's random id to its elapsedRealtime start, read back when reporting how long
     * the fix took. It is concurrent because the startup path can write from an executor thread
     * while callbacks run on the main thread.
     */
    private val onceStartTimes: ConcurrentHashMap<Int, Long> = ConcurrentHashMap()
    /**
     * Holds one continuous listener per business key; a key stays taken until stopUpdatingLocation
     * removes it.
     */
    private var locationBusiness: MutableMap<HLTencentBusinessKey, HLTencentLocationBlock> = LinkedHashMap()
    /**
     * Pushed to the SDK with setMockEnable just before each request, so a change applies only to
     * later requests.
     */
    private var isMockEnable = false

    companion object {
        private const val LOC_NOTIFICATION_ID = 10001
        private const val INIT_MAX_LOCATION_TIMES = 3

    }

    fun getCurLocation(): HLLocationFeature? {
        return curLocation
    }

    /**
     * Returns (0.0, 0.0) when there is no fix. updateTencentLocation never stores a zero
     * coordinate, so a stored fix never produces this pair.
     */
    fun getCurLatLng(): HLLatLng {
        return if (curLocation != null) HLLatLng(curLocation!!.latitude, curLocation!!.longitude) else HLLatLng(0.0, 0.0)
    }

    fun getCurCityName(): String? {
        return curLocation?.reGeo?.city
    }

    fun getCurCityCode(): String? {
        return curLocation?.reGeo?.cityCode
    }

    fun getCurCityAdCode(): String? {
        return curLocation?.reGeo?.adCode
    }

    fun getAltitude(): Double? {
        return curLocation?.altitude
    }
    fun getLatitude(): Double? {
        return curLocation?.latitude
    }

    fun getLongitude(): Double? {
        return curLocation?.longitude
    }

    /**
     * Builds the notification for enableBackgroundLocation, or returns null if no context has been
     * stored yet; tapping it opens PortalActivity through an explicit class-name intent.
     */
    private fun buildNotification(): Notification? {
        val ctx = appContext
        if (ctx != null) {
            val notificationBuilder = NotificationCompat.Builder(ctx, NotificationHelper.getChannelId())
            val nfIntent = Intent()
            nfIntent.setClassName(ctx, "com.cytavel.atlas.business.portal.PortalActivity")
            val name = AppUtils.getAppName()
            // FLAG_IMMUTABLE is passed only on API 23 and above, where the constant exists; older
            // devices get flags 0.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(ctx, 0, nfIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0))
                    .setSmallIcon(AppResourceHelper.getInstance().getSmallIcon())
                    .setContentTitle(name)
                    .setContentText(name + "使用中")
                    .setOnlyAlertOnce(true)
                    .setWhen(System.currentTimeMillis())
            return notificationBuilder.build()
        }
        return null
    }

    /**
     * Fetches the SDK singleton once; contexts passed on later calls are not used here.
     */
    private fun checkTencentLocationInit(context: Context) {
        if (tencentLocationManager == null) {
            tencentLocationManager = TencentLocationManager.getInstance(context)
        }
    }

    /**
     * Privacy setup runs first, and the application context is stored. From the main thread the
     * work goes to a new single-thread executor so it does not block the UI; from any other thread
     * it runs inline. Exceptions are only printed.
     */
    fun initAppLocation(context: Context) {
        HLTencentLocationUtils.initUserPrivacy(context)
        appContext = context.applicationContext
        try {
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                Executors.newSingleThreadExecutor().execute {
                    initAppLocationSync(context)
                }
            } else {
                initAppLocationSync(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun initAppLocationSync(context: Context) {
        checkTencentLocationInit(context)
        val locationRequest: TencentLocationRequest = LocationFactory.createLocationOption(1000)
        // This random id ties the start time recorded below to the latency report in the callback.
        val currentRandom: Int = ThreadLocalRandom.current().nextInt()
        val locationListener: HLTencentLocationBlock = object : HLTencentLocationBlock(context) {
            override fun onLocationChanged(tencentLocation: TencentLocation?, error: Int, reason: String?) {

                // 相当于取消初始化定位的回调
                if (tencentLocation == null) {
                    // A null fix triggers another startup attempt while under the cap. This
                    // listener is removed either way.
                    if(retryTime < INIT_MAX_LOCATION_TIMES) {
                        retryTime++
                        initAppLocation(context)
                    }
                    tencentLocationManager?.removeUpdates(this)
                    return
                }
                val location = HLLocationFeature.convert2HLLocation(tencentLocation)
                // A non-OK error also triggers a retry, yet the location is still stored below;
                // updateTencentLocation filters out zero coordinates.
                if (error != TencentLocation.ERROR_OK) {
                    if(retryTime < INIT_MAX_LOCATION_TIMES) {
                        retryTime++
                        initAppLocation(context)
                    }
                }
                // Latency is recorded for every error code except 2.
                if (error != 2) {
                    onceStartTimes[currentRandom]?.let {
                        LocationTencentApmUtils.recordLocationTime(it, location, error)
                    }
                }
                // The fix is stored and the listener is then unregistered, making this continuous
                // request behave as a one-shot.
                updateTencentLocation(location)
                tencentLocationManager?.removeUpdates(this)
            }
        }
        // Recorded before the request so the start time already exists when the callback looks it
        // up.
        recordStartTimes(currentRandom)
        tencentLocationManager?.setMockEnable(isMockEnable)
        // Callbacks arrive on the main looper, so a retry calls initAppLocation from the main
        // thread and goes through a fresh executor.
        tencentLocationManager?.requestLocationUpdates(locationRequest, locationListener, Looper.getMainLooper())
    }

    private fun recordStartTimes(random: Int) {
        onceStartTimes[random] = SystemClock.elapsedRealtime()
    }

    /**
     * Lets a listener report latency against its random id. It does nothing if the id has no start
     * time, for example after stopUpdatingLocation removed it.
     */
    fun recordLocationTime(random: Int, hlLocation: HLLocationFeature?, error: Int) {
        onceStartTimes[random]?.let {
            LocationTencentApmUtils.recordLocationTime(
                    it,
                    hlLocation,
                    error
            )
        }
    }

    /**
     * Copies every option field into the shared request for that type; any other type leaves both
     * requests unchanged.
     */
    private fun setLocationOption(locType: HLMapLocationType, option: HLTencentLocationOption) {
        when (locType) {
            HLMapLocationType.Single -> {
                singleLocationOption!!.setAllowCache(option.isAllowCache)
                        .setAllowDirection(option.isAllowDirection)
                        .setAllowGPS(option.isAllowGPS)
                        .setGpsFirst(option.isGPSFirst)
                        .setGnssSource(option.gnssSource)
                        .setGpsFirstTimeOut(option.GPSFirstTimeOut)
                        .setIndoorLocationMode(option.indoorLocationMode)
                        .setInterval(option.interval)
                        .setLocMode(option.locMode)
                        .setRequestLevel(option.requestLevel)
            }
            HLMapLocationType.Updating -> {
                updatingLocationOption!!.setAllowCache(option.isAllowCache)
                        .setAllowDirection(option.isAllowDirection)
                        .setAllowGPS(option.isAllowGPS)
                        .setGpsFirst(option.isGPSFirst)
                        .setGnssSource(option.gnssSource)
                        .setGpsFirstTimeOut(option.GPSFirstTimeOut)
                        .setIndoorLocationMode(option.indoorLocationMode)
                        .setInterval(option.interval)
                        .setLocMode(option.locMode)
                        .setRequestLevel(option.requestLevel)
            }
            else -> {
            }
        }
    }

    /**
     * Options and the level flag are applied before validation, so even a rejected call changes
     * the shared single request. Failures are reported synchronously through the listener with a
     * null location and code 404, and the SDK is never called.
     */
    fun requestSingleLocation(context: Context, locationParams: HLTencentLocationParams, listener: HLTencentLocationBlock) {
        appContext = context
        listener.locationType = HLMapLocationType.Single
        setLocationOption(HLMapLocationType.Single, locationParams.getOption())
        // Any non-zero requestLevel marks the listener through isLocationLevelChanged.
        if (locationParams.getOption().requestLevel != 0) {
            listener.isLocationLevelChanged = true
        }
        if (locationParams.getBusiness() == null || locationParams.getBusinessIdentify() == null) {
            listener.onLocationChanged(null, 404, "定位失败，业务线或业务场景为空")
            return
        }
        // The permission check uses appContext, which was just set to the passed context rather
        // than the application context.
        if(!HLTencentLocationUtils.hasLocationPermission(appContext)) {
            listener.onLocationChanged(null, 404, "定位失败，缺少定位权限")
            return
        }
        checkTencentLocationInit(context)
        HLTencentLocationUtils.initUserPrivacy(context)
        // The listener keeps this id so its callback can call recordLocationTime with the same key
        // used by recordStartTimes.
        val currentRandom: Int = ThreadLocalRandom.current().nextInt()
        listener.updateRandom(currentRandom)
        recordStartTimes(currentRandom)
        tencentLocationManager?.setMockEnable(isMockEnable)
        tencentLocationManager?.requestSingleFreshLocation(singleLocationOption, listener, Looper.getMainLooper())
    }

    fun startUpdatingLocation(context: Context, locationParams: HLTencentLocationParams, listener: HLTencentLocationBlock) {
        appContext = context
        listener.locationType = HLMapLocationType.Updating
        setLocationOption(HLMapLocationType.Updating, locationParams.getOption())
        if (locationParams.getOption().requestLevel != 0) {
            listener.isLocationLevelChanged = true
        }
        if (locationParams.getBusiness() == null || locationParams.getBusinessIdentify() == null) {
            listener.onLocationChanged(null, 404, "定位失败，业务线或业务场景为空")
            return
        }
        // A second start for an equal key is rejected until stopUpdatingLocation removes the first
        // one.
        val businessKey =  HLTencentBusinessKey(locationParams.getBusiness() ?: 0, locationParams.getBusinessIdentify() ?: "")
        if (locationBusiness[businessKey] != null) {
            listener.onLocationChanged(null, 404, "定位失败，该业务场景已有定位服务")
            return
        }
        if(!HLTencentLocationUtils.hasLocationPermission(appContext)) {
            listener.onLocationChanged(null, 404, "定位失败，缺少定位权限")
            return
        }
        checkTencentLocationInit(context)
        HLTencentLocationUtils.initUserPrivacy(context)
        val currentRandom: Int = ThreadLocalRandom.current().nextInt()
        listener.updateRandom(currentRandom)
        recordStartTimes(currentRandom)
        // The key is registered only after all checks pass, so a rejected call leaves the map
        // unchanged.
        locationBusiness[businessKey] = listener
        tencentLocationManager?.setMockEnable(isMockEnable)
        tencentLocationManager?.requestLocationUpdates(updatingLocationOption, listener, Looper.getMainLooper())
    }

    fun setIsMockEnable(isMock: Boolean) {
        isMockEnable = isMock
    }

    /**
     * A null key or an unregistered key returns without effect.
     */
    fun stopUpdatingLocation(businessKey: HLTencentBusinessKey?) {
        if (businessKey == null) {
            return
        }
        if (locationBusiness[businessKey] == null) {
            "No businessKey $businessKey found\n"
            return
        }
        val locationBlock = locationBusiness[businessKey]
        try {
            // The key is removed before the isEmpty check below, so the check sees only the
            // remaining businesses.
            locationBusiness.remove(businessKey)
            onceStartTimes.remove(locationBlock?.random)
            // When other businesses remain and this is not "BackgroundScene", only this listener
            // is detached, so updates keep flowing to the others. Otherwise updates are removed
            // entirely. Example: with A and B registered, stopping A leaves B, so A is only
            // detached; stopping B then empties the map and calls removeUpdates.
            if (businessKey.businessId != "BackgroundScene" && !locationBusiness.isEmpty()) {
                tencentLocationManager?.removeLocationListener(locationBlock)
                "---Stop updating listening---\nBusiness:$businessKey\n"
            } else {
                tencentLocationManager?.removeUpdates(locationBlock)
                "---Stop updating location---\nBusiness:$businessKey\n"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("HLTencentLocationManage", "stopUpdatingLocation error: $e")
        }
    }

    /**
     * Puts the SDK into foreground mode under notification id 10001. It then requests updates with
     * the current updatingLocationOption and a listener whose callbacks ignore every result, so
     * the updates run without a consumer here.
     */
    fun enableBackgroundLocation() {
        tencentLocationManager?.enableForegroundLocation(LOC_NOTIFICATION_ID, buildNotification())
        tencentLocationManager?.requestLocationUpdates(updatingLocationOption, object :
            TencentLocationListener {
            override fun onLocationChanged(
                tencentLocation: TencentLocation?,
                error: Int,
                reason: String?
            ) {
            }

            override fun onStatusUpdate(name: String?, status: Int, desc: String?) {}
        }, Looper.getMainLooper())
    }

    /**
     * Leaves the SDK's foreground mode, with true as the argument.
     */
    fun disableBackgroundLocation() {
        tencentLocationManager?.disableForegroundLocation(true)
    }

    /**
     * Only fixes with both latitude and longitude non-zero replace curLocation. For example,
     * (31.2, 0.0) is dropped and the previous fix stays.
     */
    fun updateTencentLocation(hlLocation: HLLocationFeature?) {
        "updateTencentLocation: $hlLocation"
        if (hlLocation != null && hlLocation.latitude != 0.0 && hlLocation.longitude != 0.0) {
            curLocation = hlLocation
        }
    }
}
