/*
 * Maintains one location subscription for the trajectory report module and turns it on or off
 * whenever the scene manager reports a change. On enable it starts the foreground service and
 * location updates, and on disable it stops both. Each change first re-checks whether background
 * location is needed. Fixes and failures update the cached lastLocation, lastError and
 * lastUpdateTime, complete any pending one-shot request, and are passed to every registered
 * listener. serviceInit registers the scene listener, so switching only follows scene changes
 * after it has run.
 */
package com.cytavel.hlph.trajectoryreport.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.hlph.trajectoryreport.PHTrajectoryReportModuleContext
import com.cytavel.hlph.trajectoryreport.scene.SceneManager
import com.cytavel.hlph.trajectoryreport.scene.SceneManagerImpl
import com.cytavel.hlph.trajectoryreport.service.HLPHTrajectoryReportForegroundService
import com.cytavel.hlph.trajectoryreport.ubt.TrajectoryTracker
import com.cytavel.map.location.HLLocation
import com.cytavel.map.location.HLLocationHandler
import com.cytavel.mapbundle.BackgroundLocationManager
import com.cytavel.mapbundle.LocationManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

class TrajectoryLocationManagerImpl(val context: PHTrajectoryReportModuleContext) : HLLocationHandler.LocationListener,
    TrajectoryLocationManager {
    override fun getCityCode(): String? {
        return LocationManager.getInstance().getCityCode()
    }

    /**
     * Shared by all concurrent getLocationOnce callers. It is created and taken-and-cleared under
     * a lock on this object, so one fix completes every waiting caller.
     */
    @Volatile
    private var locationDeferred: CompletableDeferred<HLLocation>? = null

    companion object {
        private const val TAG = "TRAJECTREP-LM"
    }

    override var reportId = "-1"

    /**
     * Resolved lazily on first use and then reused, so startLocation and stopLocation pass the
     * same BusinessInfo. If the Context is missing, the meta-data lookup throws, or the key is
     * absent, an empty key is used.
     */
    private val businessInfo: HLLocationHandler.BusinessInfo by lazy {
        val apiKey = context.get(Context::class.java)?.let { app ->
            runCatching {
                app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
                    .metaData
                    ?.getString("com.amap.api.v2.apikey")
            }.getOrNull()
        }.orEmpty()

        HLLocationHandler.BusinessInfo(
            apiKey,
            HLLocationHandler.BusinessType.BUS_SCENE_PH_MIDDLE,
            "普惠轨迹组件",
            null
        )
    }

    /**
     * Asks the handler on every read. lastLocation below holds only fixes this object accepted in
     * onSuccess, and onFailure clears it.
     */
    override val lastKnownLocation: HLLocation?
        get() = locationHandler.getLastKnownLocation()
    override var lastLocation: HLLocation? = null
        private set
    private var lastUpdateTime: Long = 0L
    private var lastError: String? = null
    override fun getLastError(): String? {
        return lastError
    }

    private val locationHandler = HLLocationHandler.getInstance()
    private val pHTrajectoryTracker
        get() = context.get(TrajectoryTracker::class.java)
    private var started = false

    private val listeners = CopyOnWriteArrayList<TrajectoryLocationManager.OnLocationChangeListener>()
    /**
     * The flag selects enable or disable. Background location is re-evaluated before the service
     * and the location updates are switched, in both branches.
     */
    private val sceneChangeListener = SceneManager.SceneChangeListener { sceneList ->
        updateBackgroundLocation()
        if (sceneList) {
            pHTrajectoryTracker?.trackNormalLog("控制层:开启")
            HLPHTrajectoryReportForegroundService.startService(context.get(Context::class.java)!!)

            startLocation2()
        } else {
            pHTrajectoryTracker?.trackNormalLog("控制层:关闭")
            HLPHTrajectoryReportForegroundService.stopService(context.get(Context::class.java)!!)

            stopLocation2()
        }
    }

    /**
     * 在超时时间内返回一次定位结果，超时返回 null
     * @param timeoutMills 超时时间，单位毫秒
     * @return [HLLocation] or null
     */
    override suspend fun getLocationOnce(timeoutMills: Long): HLLocation? {
        // When updates are running and a fix is cached, it is returned at once without waiting.
        // Otherwise the caller waits for the next accepted fix.
        if (started && lastLocation != null) return lastLocation
        return withTimeoutOrNull(timeoutMills) {
            // A deferred that already exists is reused, so several callers waiting at once share
            // one result. A timeout ends only this caller's wait and leaves the deferred for later
            // callers.
            val deferred = synchronized(this@TrajectoryLocationManagerImpl) {
                locationDeferred ?: CompletableDeferred<HLLocation>().also { locationDeferred = it }
            }
            // Any exception thrown while awaiting becomes null instead of propagating.
            runCatching { deferred.await() }.getOrNull()
        }
    }

    override fun addOnLocationChangeListener(listener: TrajectoryLocationManager.OnLocationChangeListener) {
        listeners.add(listener)
    }

    private val sceneManager
        get() = context.getOrCreate(SceneManager::class.java) {
            SceneManagerImpl(context)
        }

    override fun serviceInit() {
        super.serviceInit()
        sceneManager.addSceneChangeListener(sceneChangeListener)
    }

    @Suppress("DEPRECATION")
    fun isLocationServiceEnabled(): Boolean {
        val context = context.get(Context::class.java) ?: return false
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? android.location.LocationManager
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager)
    }

    /**
     * Synchronized together with stopLocation2, so the started flag and the handler's start and
     * stop stay paired, and repeated calls do nothing.
     */
    @Synchronized
    fun startLocation2() {
        if (started) {
            HiLogger.info(TAG, "startLocation() 已经开启")
            return
        }
        HiLogger.info(TAG, "startLocation() 开启")
        locationHandler.startLocation(businessInfo, this, HLLocationHandler.Params(true, true))
        pHTrajectoryTracker?.trackPermission("开始定位")
        pHTrajectoryTracker?.trackNormalLog(
            if (isLocationServiceEnabled()) {
                "定位服务权限:开启"
            } else {
                "定位服务权限:关闭"
            }
        )
        // Setting the flag also enables the cached-fix fast path in getLocationOnce.
        started = true
    }

    @Synchronized
    fun stopLocation2() {
        if (!started) {
            HiLogger.info(TAG, "stopLocation() 已经关闭")
            return
        }
        HiLogger.info(TAG, "stopLocation() 关闭")
        locationHandler.stopLocation(businessInfo)
        started = false
    }

    /**
     * Builds a description of the permission state for the tracker. runCatching swallows any
     * error, and the early return skips reporting when no Context is available.
     */
    private fun reportLocationFailure() {
        runCatching {
            val context = context.get(Context::class.java) ?: return
            val fine = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            val coarse =
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            // Before Android Q, background location is not a separate runtime permission, so it is
            // reported as granted.
            val background = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            } else {
                true
            }

            val desc =
                "定位失败：无权限" +
                        "\n精确定位：${if (fine) "已授权" else "未授权"}，" +
                        "\n粗略定位：${if (coarse) "已授权" else "未授权"}，" +
                        "\n后台定位：${if (background) "已授权" else "未授权"}，" +
                        "\n定位服务：${if (isLocationServiceEnabled()) "已开启" else "未开启"}"

            pHTrajectoryTracker?.trackLocationFail(desc)
        }
    }

    /**
     * 根据场景设置，动态更新后台定位
     */
    private fun updateBackgroundLocation() {
        // Example: with no scenes and no in-journey record needing it, background location is
        // disabled. With any scene present, it is enabled whatever the records say.
        val isEmpty = sceneManager.getScenes().isEmpty()
        val isNeedBackgroundLocation = if (isEmpty) {
            sceneManager.getInJourneyRecords().any() { it.needBackgroundLocation() }
        } else {
            true
        }
        if (isNeedBackgroundLocation) {
            // The "trajectoryLocation" tag is used for both enable and disable, so the two calls
            // apply to the same owner.
            BackgroundLocationManager.instance.enableBackgroundLocation("trajectoryLocation")
        } else {
            BackgroundLocationManager.instance.disableBackgroundLocation("trajectoryLocation")
        }
    }


    override fun onFailure(errorCode: Int, errorMsg: String) {
        HiLogger.error(TAG, "onFailure() errorCode=$errorCode, msg=$errorMsg")
        // Codes are grouped as the inline comments mark them. Codes not listed are tracked as a
        // generic failure.
        when (errorCode) {
            4, 18, 19, 11, 13 -> {
                //无网络
                pHTrajectoryTracker?.trackLocationFail(
                    "定位失败：无网络"
                )
            }

            12 -> { //无权限
                reportLocationFailure()
            }

            else -> {
                pHTrajectoryTracker?.trackLocationFail(
                    "定位失败：其他错误"
                )
            }
        }
        // Clearing lastLocation turns off the fast path in getLocationOnce. It also means the next
        // fix always passes the staleness check.
        lastError = "errorCode:${errorCode}"
        lastLocation = null
        lastUpdateTime = System.currentTimeMillis()
        listeners.forEach {
            it.onFailed(errorCode, errorMsg)
        }
    }

    override fun onSuccess(location: HLLocation) {
        // A fix older than the cached one is dropped before any state, waiter or listener sees it.
        if (locationFilter.isStale(location)) {
            // 舍弃过期定位
            return
        }
        // The tracker receives the previous fix before onLocationSuccess overwrites it.
        pHTrajectoryTracker?.trackLocationSuccess(location, lastLocation)
        onLocationSuccess(location)
    }

    private fun onLocationSuccess(location: HLLocation) {
        lastLocation = location
        lastUpdateTime = System.currentTimeMillis()
        lastError = null
        // The deferred is taken and cleared in one locked step, so it completes only once and the
        // next getLocationOnce creates a fresh one.
        val deferred = synchronized(this) { locationDeferred.also { locationDeferred = null } }
        deferred?.complete(location)
        listeners.forEach {
            it.onSuccess(location)
        }
    }

    private val locationFilter = LocationFilter()

    inner class LocationFilter {
        // Compares timestamps against the accepted fix. For example, a cached time of 1000 and a
        // new time of 900 is stale, while an equal time is accepted.
        fun isStale(newLocation: HLLocation): Boolean {
            if (lastLocation == null) return false
            return newLocation.time < lastLocation!!.time
        }
    }
}
