/*
 * Caches vehicle configuration from HomepageCombineConfigRepo in one process-wide instance and
 * hands parts of it to suspend callers. Each of the three loaders keeps a Deferred field. The
 * first caller starts an async fetch on the class's own Default-dispatcher scope, awaits it and
 * clears the field. Callers that arrive meanwhile await that same Deferred instead of sending a
 * second request. The main config and the city-open flags are fetched only once a valid location
 * exists and are then kept. The location-permission rule is fetched again on every call, and a
 * failed fetch leaves a cache empty so the next call retries.
 */
package com.cytavel.hitch.business.home.mergeinterface

import com.talrelia.cknetworking.logger.Logger
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.configdata.model.entity.EcoConfigInfo
import com.cytavel.vehicle.configdata.model.entity.ExpressConfigInfo
import com.cytavel.vehicle.configdata.model.entity.LocationPermissionRuleInfo
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.configdata.model.entity.VehicleConfigInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async

/**
 * 大车配置中心
 */
class VehicleConfigCenter private constructor() {

    companion object {

        const val TAG = "VehicleConfigCenter"

        /**
         * 获取单例对象
         *
         * @return 单例对象
         */
        val instance: VehicleConfigCenter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // The SYNCHRONIZED lazy delegate builds exactly one instance, even when several
            // threads ask for it first at the same time.
            VehicleConfigCenter()
        }
    }

    /**
     * Set only after a successful main-config fetch and never cleared, so once it is filled
     * getVehicleConfigData returns at once.
     */
    private var vehicleConfig: VehicleConfigInfo? = null

    /**
     * Null until a permission fetch succeeds; each later fetch may replace it.
     */
    var driverLocationPermissionRuleInfo: LocationPermissionRuleInfo? = null


    /**
     * 任务
     */
    private var vehicleConfigJob: Deferred<Unit>? = null
    /**
     * Non-null only while a permission fetch is running; concurrent callers join it.
     */
    private var driverLocationPermissionJob:Deferred<Unit>? = null

    private var businessCityOpenJob: Deferred<Unit>? = null

    /**
     * 协程
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + Job())

    /**
     * 所有业务线，当前城市是否开城
     */
    private var businessCityCache = hashMapOf<String, Boolean>()


    /**
     * Both coordinates must be strictly positive, so a latLng of 0.0, 0.0 counts as having no
     * location, and so does any point with a negative latitude or longitude.
     */
    private fun hasValidLocation(): Boolean {
        val latitude = LocationManager.getInstance().latLng.latitude
        val longitude = LocationManager.getInstance().latLng.longitude
        return latitude > 0 && longitude > 0
    }


    private suspend fun getBusinessCityOpenData(cityCode: String) {
        // Any non-empty map counts as loaded, so cityCode is ignored after the first successful
        // fetch, and a later call for another city reads the first city's flags.
        if (businessCityCache.size > 0) {
            return
        }
        if (!hasValidLocation()) {
            return
        }
        if (businessCityOpenJob != null) {
            // 使用已有的任务
            Logger.d(TAG, "getBusinessCityOpenData job new")
            // The caller suspends until the running fetch ends and then reads whatever that fetch
            // stored.
            scope.async {
                businessCityOpenJob?.await()
            }.await()
            Logger.d(TAG, "getBusinessCityOpenData new finish config = ${businessCityCache.size}")
        } else {
            // 重新请求在使用新请求的任务
            businessCityOpenJob = scope.async {
                Logger.d(TAG, "getBusinessCityOpenData job online")
                // One request asks for both keys, and the returned map is read by these same keys,
                // for example "deliver.open.city" mapped to true.
                val response = HomepageCombineConfigRepo.isVehicleCityExpressOpen(
                    greyKey = "deliver.open.city,economic.open.city",
                    cityCode = cityCode
                )
                // Data is kept only if it casts to HashMap; other data or a failed response leaves
                // the cache empty.
                if (response.isSuccess) {
                    (response.data as? HashMap<String, Boolean>)?.let {
                        businessCityCache = it
                    }
                }
            }
            businessCityOpenJob?.await()
            // Clearing the job after the await lets a later call start a fresh request if this one
            // left the cache empty.
            businessCityOpenJob = null
            Logger.d(TAG, "getBusinessCityOpenData online finish config = ${businessCityCache.size}")
        }
    }

    /**
     * 获取大车主配置
     */
    private suspend fun getVehicleConfigData() {
        Logger.d(TAG, "getVehicleConfigData config = $vehicleConfig")
        if (vehicleConfig != null) {
            return
        }
        if (!hasValidLocation()) {
            return
        }
        if (vehicleConfigJob != null) {
            // 使用已有的任务
            Logger.d(TAG, "getHitchMainConfig job new")
            scope.async {
                vehicleConfigJob?.await()
            }.await()
            Logger.d(TAG, "getHitchMainConfig new finish config = $vehicleConfig")
        } else {
            // 重新请求在使用新请求的任务
            vehicleConfigJob = scope.async {
                Logger.d(TAG, "getHitchMainConfig online start")
                val response = HomepageCombineConfigRepo.getVehicleMainConfig()
                if (response.isSuccess) {
                    response.data?.let {
                        vehicleConfig = it
                        Logger.d(TAG, "getHitchMainConfig online success")
                    }
                }
            }
            vehicleConfigJob?.await()
            vehicleConfigJob = null
            Logger.d(TAG, "getHitchMainConfig online finish config = $vehicleConfig")
        }
    }

    /**
     * 获取大车定位配置
     */
    private suspend fun getVehicleDriverLocationPermissionConfigData() {
        Logger.d(TAG, "getVehicleConfigData driverLocationPermissionRuleInfo = $driverLocationPermissionRuleInfo")
        // Unlike the other loaders, this one has no early return on a stored value, so every call
        // reaches the network or joins a running fetch.
        if (driverLocationPermissionJob != null) {
            // 使用已有的任务
            Logger.d(TAG, "getVehicleDriverLocationPermissionConfigData job new")
            scope.async {
                driverLocationPermissionJob?.await()
            }.await()
            Logger.d(TAG, "getVehicleDriverLocationPermissionConfigData new finish driverLocationPermissionRuleInfo = $driverLocationPermissionRuleInfo")
        } else {
            // 重新请求在使用新请求的任务
            driverLocationPermissionJob = scope.async {
                Logger.d(TAG, "getVehicleDriverLocationPermissionConfigData online start")
                val response = HomepageCombineConfigRepo.fetchVehicleMainConfig()
                if (response.isSuccess) {
                    response.data?.let {
                        // A successful response that lacks configInfo or the rule stores a default
                        // LocationPermissionRuleInfo, not null.
                        driverLocationPermissionRuleInfo = it.configInfo?.locationPermissionRuleInfo ?: LocationPermissionRuleInfo()
                    }
                }
            }
            driverLocationPermissionJob?.await()
            driverLocationPermissionJob = null
            Logger.d(TAG, "getVehicleDriverLocationPermissionConfigData online finish driverLocationPermissionRuleInfo = $driverLocationPermissionRuleInfo")
        }
    }

    /**
     * Returns false when the location is invalid, the fetch fails or the key is absent; for
     * example, the map {"deliver.open.city"=true} gives true for that key and false for
     * "economic.open.city".
     */
    suspend fun isBusinessCityOpen(key: String, cityCode: String): Boolean {
        getBusinessCityOpenData(cityCode)
        var result = false
        if (businessCityCache.size > 0){
            businessCityCache[key]?.let {
                Logger.d(TAG, "$key, cache result $it")
                result = it
            }
        }
        return result
    }

    /**
     * 获取主配置
     */
    suspend fun getHitchMainConfig(): MainConfigInfo? {
        Logger.d(TAG, "getHitchMainConfig")
        getVehicleConfigData()
        return vehicleConfig?.configInfo
    }

    /**
     * 获取主配置 不走缓存
     */
    suspend fun fetchMainConfig(): MainConfigInfo? {
        // Skips both the cache and the sharing of a running fetch: every call sends its own
        // request, and the result is never stored in vehicleConfig.
        val response = HomepageCombineConfigRepo.fetchVehicleMainConfig()
        return if (response.isSuccess) response.data?.configInfo else null
    }

    /**
     * 获取大车定位配置
     */
    suspend fun getHitchDriverLocationPermissionConfig(): LocationPermissionRuleInfo? {
        Logger.d(TAG, "getHitchDriverLocationPermissionConfig")
        getVehicleDriverLocationPermissionConfigData()
        return driverLocationPermissionRuleInfo
    }

    /**
     * 获取主配置
     */
    suspend fun getEcoMainConfig(): EcoConfigInfo? {
        Logger.d(TAG, "getEcoMainConfig")
        // This getter and the two main-config getters share one cached VehicleConfigInfo and one
        // request; this one returns only its taxiConfig part, or null without a valid location or
        // after a failed fetch.
        getVehicleConfigData()
        return vehicleConfig?.taxiConfig
    }

    /**
     * 获取主配置
     */
    suspend fun getExpressMainConfig(): ExpressConfigInfo? {
        Logger.d(TAG, "getExpressMainConfig")
        getVehicleConfigData()
        // Returns the deliverConfigInfo part of the same shared config.
        return vehicleConfig?.deliverConfigInfo
    }


}
