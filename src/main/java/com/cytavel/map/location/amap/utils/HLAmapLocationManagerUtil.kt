/*
 * Wraps the AMap location SDK for one-shot location fixes, permission and location-switch checks,
 * privacy consent setup, and usage and error bookkeeping. Both one-shot methods build a single-use
 * client from HLAmapLocationFactory. Each result then passes through recordLocation and
 * HLAmapLocationConsumeTimeUtil, and on success it also replaces HLAmapLocationManager's cached
 * location, which getLastKnownLocation later reads. The record methods hand their repository
 * writes to recordCoroutineScope, and the count writers run their read-then-write steps under
 * recordMutex. Every record path checks HLAmapLocationConsumeRecorder.enableRecord, so nothing is
 * stored while it is false.
 */
package com.cytavel.map.location.amap.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.SystemClock

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.PermissionChecker
import androidx.core.location.LocationManagerCompat

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.MapsInitializer
import com.amap.api.navi.NaviSetting
import com.amap.api.services.core.ServiceSettings
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.deviceinfo.PrivacyMeta
import com.cytavel.map.location.amap.HLAmapLocationManager
import com.cytavel.map.location.amap.base.HLAMapLocationClient
import com.cytavel.map.location.amap.base.HLAmapLocationFactory
import com.cytavel.map.location.amap.model.HLAmapLocationConsumeBusLine
import com.cytavel.map.location.amap.model.HLAmapLocationConsumeType
import com.cytavel.map.location.amap.model.HLAmapLocationCountEntity
import com.cytavel.map.location.amap.model.HLAmapLocationErrorEntity
import com.cytavel.map.location.amap.model.HLAmapLocationManagerType
import com.cytavel.map.location.HLLocation
import com.cytavel.publicbundle.logger.Logger
import com.yanzhenjie.permission.AndPermission

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

/**
 * Apart from the lazy scope and the mutex, the singleton keeps no state, and every caller shares
 * both.
 */
object HLAmapLocationManagerUtil {
    /**
     * Background scope for all record launches, created on first use and not cancelled anywhere
     * here, so queued writes outlive the caller that started them.
     */
    val recordCoroutineScope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Default)
    }

    /**
     * Held around the lookup-then-update-or-insert sequence in both count recorders, so two
     * overlapping launches for the same page or scene cannot both miss the existing entity and
     * insert twice; the error recorders do not take it.
     */
    private val recordMutex = Mutex()

    // 帮助方法：创建位置统计实体
    private fun createLocationCountEntity(
        managerType: HLAmapLocationManagerType,
        createTime: Long,
        usageCount: Double,
        useType: HLAmapLocationConsumeType
    ): HLAmapLocationCountEntity {
        // A new record starts with start and end timestamps both equal to createTime, and later
        // updates advance only endTimestamp; the caller fills in pageId or businessScene
        // afterwards.
        return HLAmapLocationCountEntity(
            businessLine = HLAmapLocationConsumeBusLine.UNKNOWN,
            count = usageCount,
            startTimestamp = createTime,
            endTimestamp = createTime,
            locationType = useType,
            locationManagerType = managerType
        )
    }

    // 帮助方法：创建定位错误记录实体
    private fun createLocationErrorEntity(
        managerType: HLAmapLocationManagerType,
        errorCode: String,
        lastLocations: List<HLLocation>,
        useType: HLAmapLocationConsumeType
    ): HLAmapLocationErrorEntity {
        // The business line is fixed to UNKNOWN, and the caller assigns currentPageId or
        // currentSceneId after creation.
        return HLAmapLocationErrorEntity(
            flowLine = HLAmapLocationConsumeBusLine.UNKNOWN,
            errorCode = errorCode,
            locations = lastLocations,
            useType = useType,
            locationManagerType = managerType
        )
    }


    /**
     * Suspending one-shot fix that returns the first AMapLocation the listener receives, which may
     * be null or carry a non-zero errorCode, or null if client setup throws; unlike
     * getOnceLocation, it makes no permission check first.
     */
    suspend fun getOnceLocationSu(context: Context, timeMillis: Long = 10000): AMapLocation? {
        // If no result arrives within timeMillis (10000 ms by default), withTimeout cancels the
        // inner wait and throws TimeoutCancellationException to the caller instead of returning
        // null; the cancellation handler below then destroys the client.
        return withTimeout(timeMillis) {
            suspendCancellableCoroutine { continuation ->
                try {
                    // A null client skips every ?. call below, so nothing resumes the continuation
                    // and the call can only end through the timeout.
                    val locationClient = HLAmapLocationFactory.createLocationClient(context)
                    // 取消时销毁定位客户端
                    continuation.invokeOnCancellation {
                        locationClient?.onDestroy()
                    }
                    // The factory receives a 1000 ms interval, but isOnceLocation makes the
                    // request deliver a single fix.
                    val locationOption = HLAmapLocationFactory.createLocationClientOption(1000)
                    locationOption.apply {
                        setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                        isOnceLocation = true
                        isOnceLocationLatest = false
                        setLocationCacheEnable(true)
                    }

                    // elapsedRealtime is monotonic, so the duration measured from here is not
                    // affected by wall-clock changes.
                    val startTime = SystemClock.elapsedRealtime()
                    // Inside the listener the steps run in this order: record the use or error,
                    // record the timing, refresh the shared cached location on success, deliver
                    // the result, then tear the client down.
                    locationClient?.setLocationListener { location ->
                        recordLocation(location)
                        if (location != null) {
                            // Results with errorCode 12 are left out of the timing statistics but
                            // are still recorded by recordLocation and still delivered.
                            if (location.errorCode != 12) {
                                HLAmapLocationConsumeTimeUtil.recordLocationTime(startTime, location)
                            }
                            if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                                HLAmapLocationManager.updateAMapLocation(location)
                            }
                        }
                        // Resumes only while the continuation is active, so a second listener call
                        // or a call after the timeout cancellation does not resume it again.
                        if (continuation.isActive) {
                            continuation.resume(location)
                        }
                        // Runs after delivery on every listener call, so the client is not kept
                        // beyond its first result.
                        locationClient.stopLocation()
                        locationClient.onDestroy()
                    }

                    locationClient?.setLocationOption(locationOption)
                    locationClient?.startLocation()
                } catch (e: Exception) {
                    // Any exception during setup resumes with null instead of propagating; the
                    // empty lambda is the onCancellation handler and does nothing.
                    continuation.resume(null) {}
                }
            }
        }
    }

    /**
     * The context parameter is unused; the value returned is whatever HLAmapLocationManager last
     * cached, and the one-shot methods update that cache only on successful fixes.
     */
    fun getLastKnownLocation(context: Context?): AMapLocation? {
        return HLAmapLocationManager.getCurAMapLocation()
    }

    /**
     * Callback form of the one-shot fix; without fine-location permission it calls back with null
     * at once, on the calling thread, before any client is built.
     */
    fun getOnceLocation(context: Context, callback: (AMapLocation?) -> Unit) {
        if (!hasLocationPermission(context)) {
            Logger.info("LocationManager-------- getOnceLocation -------- 没有定位权限")
            callback.invoke(null)
            return
        }
        // 定位
        try {
            // Same single-use client setup as in getOnceLocationSu; if the factory returns null,
            // no listener is attached and the callback is never invoked.
            val locationClient: HLAMapLocationClient? =
                HLAmapLocationFactory.createLocationClient(context)
            val locationOption: AMapLocationClientOption =
                HLAmapLocationFactory.createLocationClientOption(interval = 1000)
            //设置定位精度
            locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //设置是否只定位一次
            locationOption.isOnceLocation = true
            locationOption.isOnceLocationLatest = false
            locationOption.isLocationCacheEnable = true

            //供回调使用
            val startTime = SystemClock.elapsedRealtime()
            //设置定位监听
            locationClient?.setLocationListener { location ->
                recordLocation(location)
                if (location != null) {
                    if (location.errorCode != 12) {
                        HLAmapLocationConsumeTimeUtil.recordLocationTime(startTime, location)
                    }
                    // Only successful fixes replace the location returned by getLastKnownLocation.
                    if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                        HLAmapLocationManager.updateAMapLocation(location)
                    }
                }
                // Called even when location is null or carries an error code, so callers must
                // check errorCode themselves.
                callback.invoke(location)
                locationClient.stopLocation()
                locationClient.onDestroy()
            }
            locationClient?.setLocationOption(locationOption)
            //启动定位
            locationClient?.startLocation()
        } catch (e: java.lang.Exception) {
            // Failures while building or starting the client reach the caller as a null result
            // rather than as an exception.
            e.printStackTrace()
            callback.invoke(null)
        }
    }

    /**
     * 获取android targetSDK版本
     */
    fun getTargetSdkVersion(context: Context?): Int {
        // Returns 0 for a null context or a failed package lookup, so callers that compare the
        // result against M treat that case as a pre-M target.
        context ?: return 0
        var targetSdkVersion = 0
        try {
            targetSdkVersion = context.packageManager
                .getPackageInfo(context.packageName, 0).applicationInfo.targetSdkVersion
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return targetSdkVersion
    }

    /**
     * gps是否开启
     * @param context Context
     * @return Boolean
     */
    fun gpsIsOpen(context: Context): Boolean {
        // LocationManagerCompat.isLocationEnabled reports the device-wide location switch, not the
        // GPS provider alone; this differs from isLocationServiceEnabled only in going through
        // applicationContext.
        return LocationManagerCompat.isLocationEnabled(
            context.applicationContext.getSystemService(
                Context.LOCATION_SERVICE
            ) as LocationManager
        )
    }

    /**
     * 定位权限是否开启
     *
     * @param context Context
     * @return Boolean
     */
    fun hasLocationPermission(context: Context?): Boolean {
        // Checks only ACCESS_FINE_LOCATION, while isLocationGranted checks ACCESS_COARSE_LOCATION,
        // so a user who granted only approximate location gets false here.
        return if (context != null) {
            AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            false
        }
    }

    /**
     * Returns areNotificationsEnabled for any non-null context on every API level, and false for
     * null.
     */
    fun hasNotifyPermission(context: Context?): Boolean {
        return if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManagerCompat.from(context).areNotificationsEnabled()
            } else {
                NotificationManagerCompat.from(context).areNotificationsEnabled()
            }
        } else {
            false
        }
    }

    /**
     * 用户隐私同意
     */
    fun initUserPrivacy(context: Context?) {
        // One consent flag read from PrivacyMeta is passed to the maps, services and navigation
        // parts of the SDK, both as the two show flags and as the agree flag, so all three parts
        // see the same consent state.
        val privacyAgree = PrivacyMeta.isPrivacyAgree(context)
        MapsInitializer.updatePrivacyShow(context, privacyAgree, privacyAgree)
        MapsInitializer.updatePrivacyAgree(context, privacyAgree /* isAgree */)

        ServiceSettings.updatePrivacyShow(context, privacyAgree, privacyAgree)
        ServiceSettings.updatePrivacyAgree(context, privacyAgree /*isAgree*/)

        NaviSetting.updatePrivacyAgree(context, privacyAgree /*isAgree*/)
        NaviSetting.updatePrivacyShow(context, privacyAgree, privacyAgree)
    }


    /**
     * 是否满足后台定位权限要求
     * @param context
     */
    fun isBackgroundLocationGranted(context: Context): Boolean {
        // Starts as true, so if an exception is thrown before the foreground result is assigned,
        // the method returns true.
        var isAllGranted = true;
        try {
            val (locationGranted, type) = isLocationGranted(context)
            val isForegroundGranted = locationGranted
            isAllGranted = isForegroundGranted
            // Below Android 10 the foreground coarse-location result alone decides; from Android
            // 10 on, both that result and ACCESS_BACKGROUND_LOCATION must be granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //从Android 10起，后台定位权限需要单独检查
                val granted: Int
                // Uses the same branch choice as isLocationGranted: Context.checkSelfPermission
                // for targets at or above M, and PermissionChecker otherwise, which includes a
                // target of 0 when the version could not be read.
                if (getTargetSdkVersion(
                        context
                    ) >= Build.VERSION_CODES.M
                ) {
                    granted = context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                } else {
                    granted = PermissionChecker.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    )
                }
                isAllGranted = if (granted == PackageManager.PERMISSION_GRANTED) {
                    isForegroundGranted
                } else {
                    false
                }
            }
        } catch (e: java.lang.Exception) {
            // The exception is only printed, and whatever value isAllGranted had reached is
            // returned.
            e.printStackTrace()
        }
        return isAllGranted
    }


    /**
     * 位置是否为空
     */
    fun isLocationEmpty(aMapLocation: AMapLocation?): Boolean {
        // Besides null, a location with latitude or longitude exactly 0.0 counts as empty; for
        // example, (0.0, 12.5) is reported as empty.
        return aMapLocation == null || (aMapLocation.latitude == .0 || aMapLocation.longitude == .0)
    }

    /**
     * 返回是否允许前台定位权限，true是允许
     * @param context
     * @return
     */
    fun isLocationGranted(context: Context): Pair<Boolean, Int> {
        // The Int is PERMISSION_GRANTED when coarse location is granted, otherwise -1.
        var granted = false
        var flagPermissions = -1
        // The permission checked is ACCESS_COARSE_LOCATION, so an approximate-only grant counts as
        // granted here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getTargetSdkVersion(
                    context
                ) >= Build.VERSION_CODES.M
            ) {
                // A target version of 0 from a failed lookup falls through to the
                // PermissionChecker branch below.
                flagPermissions =
                    context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                if (flagPermissions == PackageManager.PERMISSION_GRANTED) {
                    granted = true
                } else {
                    flagPermissions = -1
                }
            } else {
                flagPermissions = PermissionChecker.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                if (flagPermissions == PackageManager.PERMISSION_GRANTED) {
                    granted = true
                } else {
                    flagPermissions = -1
                }
            }
        } else {
            // Below M, location permission is granted at install time.
            granted = true
            flagPermissions = PackageManager.PERMISSION_GRANTED
        }
        return Pair(granted, flagPermissions)
    }

    /**
     * 手机定位开关是否开启
     * @param context
     * @return 是否开启
     */
    fun isLocationServiceEnabled(context: Context): Boolean {
        // Same check as gpsIsOpen, but through the given context's system service.
        return LocationManagerCompat.isLocationEnabled(
            context.getSystemService(
                Context.LOCATION_SERVICE
            ) as LocationManager
        )
    }

    /**
     * True only when fine-location permission is held and the device location switch is on;
     * background permission is not considered.
     */
    fun isLocationStatusValid(context: Context): Boolean {
        return hasLocationPermission(context) && isLocationServiceEnabled(context)
    }

    /**
     * Splits count evenly across the pages and adds each share to that page's record for
     * managerType, creating the record if none exists; it returns at once and does the writing on
     * recordCoroutineScope.
     */
    fun recordLocationCountForPages(
        managerType: HLAmapLocationManagerType,
        pageIdList: List<String>,
        count: Double = 1.0,
        locationType: HLAmapLocationConsumeType = HLAmapLocationConsumeType.CONTINUOUS
    ) {
        // Returning early on an empty list keeps the division below from using a size of zero,
        // which on Doubles would yield Infinity or NaN.
        if (pageIdList.isEmpty()) return

        // Captured before the launch, so the stored timestamps reflect the call time, not the
        // moment the queued write runs.
        val createTime = System.currentTimeMillis()
        // For example, count 1.0 over three pages gives each page 0.333…; a page id listed twice
        // receives two shares.
        val perPageCount = count / pageIdList.size
        
        recordCoroutineScope.launch { recordMutex.withLock {
            pageIdList.forEach { pageId ->
                val existingEntity = HLAmapLocationCountRepository.getEntityByPage(
                    locationManagerType = managerType,
                    pageId = pageId
                )

                // enableRecord is read inside the lock after the lookup, so turning recording off
                // while this job waits for the lock still prevents the write.
                if (HLAmapLocationConsumeRecorder.enableRecord) {
                    if (existingEntity != null) {
                        // 更新现有记录
                        val updatedEntity = existingEntity.copy(
                            count = existingEntity.count + perPageCount,
                            endTimestamp = createTime
                        )
                        // For example, an existing count of 2.0 plus a share of 0.5 stores 2.5,
                        // with startTimestamp unchanged and endTimestamp moved to createTime.
                        HLAmapLocationCountRepository.updateEntity(updatedEntity)
                    } else {
                        // 创建新记录
                        val newEntity = createLocationCountEntity(managerType, createTime, perPageCount, locationType)
                        // 设置页面ID
                        newEntity.pageId = pageId
                        // A new record starts at this call's share, with start and end both set to
                        // createTime.
                        HLAmapLocationCountRepository.insertEntity(newEntity)
                    }
                }
            }
        } }
    }

    /**
     * Scene counterpart of recordLocationCountForPages, with the same even split and the same
     * shared lock, but keying entities by businessScene instead of pageId.
     */
    fun recordLocationCountForScenes(
        managerType: HLAmapLocationManagerType,
        businessSceneList: List<String>,
        count: Double = 1.0,
        locationType: HLAmapLocationConsumeType = HLAmapLocationConsumeType.CONTINUOUS
    ) {
        // Guards the division below against an empty list, as in the page variant.
        if (businessSceneList.isEmpty()) return

        val createTime = System.currentTimeMillis()
        val perSceneCount = count / businessSceneList.size
        
        recordCoroutineScope.launch { recordMutex.withLock {
            businessSceneList.forEach { sceneId ->
                val existingEntity = HLAmapLocationCountRepository.getEntityByScene(
                    locationManagerType = managerType,
                    sceneId = sceneId
                )
                if (HLAmapLocationConsumeRecorder.enableRecord) {
                    if (existingEntity != null) {
                        // 更新现有记录
                        val updatedEntity = existingEntity.copy(
                            count = existingEntity.count + perSceneCount,
                            endTimestamp = createTime
                        )
                        HLAmapLocationCountRepository.updateEntity(updatedEntity)
                    } else {
                        val newEntity = createLocationCountEntity(managerType, createTime, perSceneCount, locationType)
                        newEntity.businessScene = sceneId
                        HLAmapLocationCountRepository.insertEntity(newEntity)
                    }
                }
            }
        } }
    }

    /**
     * Inserts a separate error entity for each page, each carrying the same error code and
     * lastLocations, with no lookup or merge and without taking recordMutex; an empty list writes
     * nothing.
     */
    fun recordLocationErrorForPages(
        managerType: HLAmapLocationManagerType,
        pageIdList: List<String>,
        lastLocations: List<HLLocation>,
        error: String = "",
        locationType: HLAmapLocationConsumeType = HLAmapLocationConsumeType.CONTINUOUS
    ) {
        recordCoroutineScope.launch {
            if (HLAmapLocationConsumeRecorder.enableRecord) {
                pageIdList.forEach {
                    val errorEntity = createLocationErrorEntity(
                        managerType, error, lastLocations, locationType
                    )
                    errorEntity.currentPageId = it
                    HLAmapLocationErrorRepository.insertEntity(errorEntity)
                }
            }
        }
    }

    /**
     * Scene counterpart of recordLocationErrorForPages, which sets currentSceneId instead of
     * currentPageId.
     */
    fun recordLocationErrorForScenes(
        managerType: HLAmapLocationManagerType,
        businessSceneList: List<String>,
        lastLocations: List<HLLocation>,
        error: String = "",
        locationType: HLAmapLocationConsumeType = HLAmapLocationConsumeType.CONTINUOUS
    ) {
        recordCoroutineScope.launch {
            if (HLAmapLocationConsumeRecorder.enableRecord) {
                businessSceneList.forEach {
                    val errorEntity = createLocationErrorEntity(
                        managerType, error, lastLocations, locationType
                    )
                    errorEntity.currentSceneId = it
                    HLAmapLocationErrorRepository.insertEntity(errorEntity)
                }
            }
        }
    }

    /**
     * Called from both one-shot listeners; it attributes each result to the top activity's page
     * name, using managerType LOCATION_UTILS and consume type ONCE.
     */
    private fun recordLocation(location: AMapLocation?) {
        if (!HLAmapLocationConsumeRecorder.enableRecord) {
            return
        }
        // Any failure in finding the top activity or its name yields an empty page name instead of
        // an exception, and that empty name is still recorded as one page.
        val activity = kotlin.runCatching {
            (ActivityUtils.getTopActivity()?.let { HLAmapPageNameUtils.getPageName(it) }) ?: ""
        }.getOrDefault("")

        // A null location or any non-zero errorCode is recorded as an error, with the code as text
        // or an empty code for null; only errorCode 0 counts as one use, at the default count of
        // 1.0.
        if (location == null || location.errorCode != 0) {
            // 记录错误
            HLAmapLocationManagerUtil.recordLocationErrorForPages(
                managerType = HLAmapLocationManagerType.LOCATION_UTILS,
                pageIdList = listOf(activity),
                lastLocations = listOf(),
                error = location?.errorCode?.toString() ?: "",
                locationType = HLAmapLocationConsumeType.ONCE
            )
        } else {
            // 记录位置使用
            HLAmapLocationManagerUtil.recordLocationCountForPages(
                managerType = HLAmapLocationManagerType.LOCATION_UTILS,
                pageIdList = listOf(activity),
                locationType = HLAmapLocationConsumeType.ONCE
            )
        }
    }

}
