/*
 * Gets a device location from Android's LocationManager for a Context the caller passes in. Each
 * public call first stores that Context. The private helpers then use it to check fine-location
 * permission and to reach a LocationManager that is created once, lazily. getSystemLocation asks
 * for one GPS fix and then one network fix, waiting at most five seconds for each. If neither
 * arrives, it falls back to the newest cached fix that is no older than a minute. getGpsStatus
 * reports whether a GPS provider exists, and getSatelliteCount waits up to five seconds for one
 * satellite status report.
 */
package com.cytavel.map.collection

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.GnssStatus
import android.location.GpsStatus
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper

import com.cytavel.publicbundle.logger.Logger
import com.yanzhenjie.permission.AndPermission

import kotlin.coroutines.resume

import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

class HLSystemLocationCollection {

    /**
     * Every public method sets this before any helper runs, and the helpers read it as already
     * set.
     */
    private var context: Context? = null

    /**
     * Evaluated only on first access, from whatever context is stored at that moment. Contexts
     * passed in later do not replace it, and if context was null then, the cached value stays
     * null.
     */
    private val lazyLocationManager = lazy {
        context?.applicationContext?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    }

    private fun getLocationManager(): LocationManager? {
        return lazyLocationManager.value
    }

    /**
     * 获取最近的位置信息
     */
    @SuppressLint("MissingPermission")
    private fun getRecentLocation(): Location? {
        // GPS wins unless it is missing or older than the network fix. For example, a GPS time of
        // 10,000 ms and a network time of 12,000 ms picks the network fix. The choice is returned
        // only if it is at most 60,000 ms old; any exception yields null.
        try {
            var locationGPS: Location? = null
            if (!AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Logger.e("系统定位信息采集：gps采集失败，缺少定位权限")
            } else {
                locationGPS = getLocationManager()?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            }
            // Read whether or not fine-location permission is held; only the GPS read above is
            // skipped without it.
            val locationNetwork = getLocationManager()?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            var recentLocation: Location? = locationGPS
            if (locationGPS == null) {
                recentLocation = locationNetwork
            } else if (locationNetwork != null && locationNetwork.time > locationGPS.time) {
                recentLocation = locationNetwork
            }
            // Both values are milliseconds since the epoch, so the difference is the age of the
            // fix.
            if (recentLocation != null && System.currentTimeMillis() - recentLocation.time <= 60000) {
                return recentLocation
            }
            Logger.e("系统定位信息采集：系统定位失败，未采集数据")
            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 获取GPS定位
     */
    @SuppressLint("MissingPermission")
    private suspend fun getGpsLocation(): Location? {
        // Returns null before any listener is registered when permission, the provider list or the
        // GPS provider is absent.
        if (!AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Logger.e("系统定位信息采集：gps采集失败，缺少定位权限")
            return null
        }
        val allProviders = getLocationManager()?.allProviders ?: return null
        if (allProviders.size == 0) {
            Logger.e("系统定位信息采集：无法取得当前定位")
            return null
        }
        if (!allProviders.contains(LocationManager.GPS_PROVIDER)) {
            Logger.e("系统定位信息采集：无法取得GPS定位")
            return null
        }
        return try {
            // On expiry withTimeout throws TimeoutCancellationException. The catch below turns it
            // into null, and the cancellation handler removes the listener.
            withTimeout(5 * 1000) {
                suspendCancellableCoroutine<Location?> { cont ->
                    val locationListener = object : LocationListener {
                        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

                        }

                        override fun onProviderEnabled(provider: String) {

                        }

                        override fun onProviderDisabled(provider: String) {

                        }

                        override fun onLocationChanged(location: Location) {
                            // Keeps a late fix from resuming a continuation that the timeout has
                            // already cancelled.
                            if (cont.isActive) {
                                cont.resume(location)
                            }
                        }
                    }
                    // Registered before the request, so the listener is detached whenever the wait
                    // is cancelled.
                    cont.invokeOnCancellation { getLocationManager()?.removeUpdates(locationListener) }
                    try {
                        // The callback is delivered on the main looper. If
                        // this call throws, nothing resumes the continuation, so the result is
                        // null once the timeout passes.
                        getLocationManager()?.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, Looper.getMainLooper())
                    } catch (e: Exception) {
                        Logger.e("系统定位信息采集：单次GPS定位失败")
                    }
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 获取网络定位
     */
    @SuppressLint("MissingPermission")
    private suspend fun getNetworkLocation(): Location? {
        // Unlike the GPS path, there is no permission check here. A throw from requestSingleUpdate
        // is only logged, and the call then ends with null at the timeout.
        val allProviders = getLocationManager()?.allProviders ?: return null
        if (allProviders.size == 0) {
            Logger.e("系统定位信息采集：无法取得当前定位")
            return null
        }
        if (!allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
            Logger.e("系统定位信息采集：无法取得网络定位")
            return null
        }
        return try {
            withTimeout(5 * 1000) {
                suspendCancellableCoroutine<Location?> { cont ->
                    val locationListener = object : LocationListener {
                        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

                        }

                        override fun onProviderEnabled(provider: String) {

                        }

                        override fun onProviderDisabled(provider: String) {

                        }

                        override fun onLocationChanged(location: Location) {
                            if (cont.isActive) {
                                cont.resume(location)
                            }
                        }
                    }
                    cont.invokeOnCancellation { getLocationManager()?.removeUpdates(locationListener) }
                    try {
                        // As with GPS, the fix arrives on the main looper, and a throw here leaves
                        // the result to the timeout.
                        getLocationManager()?.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper())
                    } catch (e: Exception) {
                        Logger.e("系统定位信息采集：单次网络定位失败")
                    }
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 获取GPS状态：判断是否有定位权限，再查询系统的定位提供者中是否有GPS
     * @param context
     * @return -1: 缺少定位权限或无定位提供者, 0: 无GPS定位提供者或无法取得定位服务, 1: 有GPS定位提供者
     */
    fun getGpsStatus(context: Context): Int {
        // Stores the context for the helpers and for the lazy LocationManager.
        setContext(context)
        if (AndPermission.hasPermissions(this.context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            val allProviders = getLocationManager()?.allProviders
            if (allProviders != null) {
                if (allProviders.size != 0) {
                    return if (allProviders.contains(LocationManager.GPS_PROVIDER)) 1 else 0
                }
                Logger.e("系统定位信息采集：无法获取GPS开启情况")
                return -1
            }
        } else {
            Logger.e("系统定位信息采集：gps状态获取失败，缺少定位权限")
            return -1
        }
        // Reached only when no LocationManager is available, so a missing service reports 0 rather
        // than -1.
        return 0
    }

    private fun setContext(context: Context) {
        this.context = context
    }

    /**
     * 获取系统定位信息（依次获取GPS定位、网络定位，优先返回GPS定位，都没有获取到就取缓存）
     */
    suspend fun getSystemLocation(context: Context): Location? {
        setContext(context)
        var sysLocation: Location? = null
        try {
            // Each async is awaited before the next starts, so the network request begins only
            // after the GPS one ends. The call can take about ten seconds before the cache
            // fallback. join makes sysLocation assigned before it is returned.
            HLCoroutineSupport().launch {
                val gpsLocationDef = async { getGpsLocation() }
                val gpsLocation = gpsLocationDef.await()
                val networkLocationDef = async { getNetworkLocation() }
                val networkLocation = networkLocationDef.await()
                // Priority is GPS, then network, then the cached fix, which may itself be null.
                sysLocation = when {
                    gpsLocation != null -> {
                        Logger.e("系统定位信息采集：GPS定位")
                        gpsLocation
                    }
                    networkLocation != null -> {
                        Logger.e("系统定位信息采集：网络定位")
                        networkLocation
                    }
                    else -> {
                        Logger.e("系统定位信息采集：定位失败，采集缓存数据")
                        getRecentLocation()
                    }
                }
            }.join()
        } catch (e: Exception) {
            Logger.e("系统定位信息采集：采集失败")
        }
        return sysLocation
    }

    /**
     * 获取gps卫星数量
     */
    @SuppressLint("MissingPermission")
    suspend fun getSatelliteCount(context: Context): Int {
        // Returns -1 for missing permission or a GPS status other than 1. Returns the count when a
        // status report arrives in time, and 0 when the wait times out or fails.
        setContext(context)
        if (!AndPermission.hasPermissions(this.context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Logger.e("系统定位信息采集：gps状态获取失败，缺少定位权限")
            return -1
        }
        val gpsStatus = getGpsStatus(context)
        if (gpsStatus != 1) {
            Logger.e("系统定位信息采集：无法获取卫星信息")
            return -1
        }
        try {
            return withTimeout(5 * 1000) {
                suspendCancellableCoroutine<Int> { cont ->
                    try {
                        // With no LocationManager nothing is registered, so the wait ends at the
                        // timeout and returns 0.
                        getLocationManager()?.let {
                            // GnssStatus.Callback needs API 24 (N); older releases use
                            // GpsStatus.Listener.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                it.registerGnssStatusCallback(object : GnssStatus.Callback() {
                                    override fun onSatelliteStatusChanged(status: GnssStatus) {
                                        super.onSatelliteStatusChanged(status)
                                        // Unregisters on the first report so only one status is
                                        // read. satelliteCount counts every satellite in that
                                        // report, whether or not it is used in the fix.
                                        getLocationManager()?.unregisterGnssStatusCallback(this)
                                        if (cont.isActive) {
                                            cont.resume(status.satelliteCount)
                                        }
                                    }
                                })
                            } else {
                                it.addGpsStatusListener(object : GpsStatus.Listener {
                                    override fun onGpsStatusChanged(event: Int) {
                                        // Any GPS status event triggers one read of the current
                                        // GpsStatus; a null status or satellite list counts as 0.
                                        getLocationManager()?.removeGpsStatusListener(this)
                                        if (cont.isActive) {
                                            cont.resume(getLocationManager()?.getGpsStatus(null)?.satellites?.count()
                                                    ?: 0)
                                        }
                                    }
                                })
                            }
                        }
                    } catch (e: Exception) {
                        // Nothing resumes the continuation after this, so the timeout decides the
                        // result.
                        Logger.e("系统定位信息采集：获取卫星数量失败")
                    }
                }
            }
        } catch (e: Exception) {
            // Also catches the TimeoutCancellationException from withTimeout, so a timeout returns
            // 0.
            return 0
        }
    }


}
