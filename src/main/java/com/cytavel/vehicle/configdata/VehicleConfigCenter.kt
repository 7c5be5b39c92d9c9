/*
 * Fetches a combined vehicle configuration from a CDN, caches it paired with the user token it was
 * fetched for, and serves its taxi, delivery and main sections through three suspend getters. Each
 * getter first runs getVehicleConfigData, which returns at once on a cache hit for the current
 * token, cancels an in-flight request started under another token, or waits on an in-flight
 * request for the same token instead of starting a second one. The token is read on the IO
 * dispatcher, while fetches run in a main-dispatcher scope.
 */
package com.cytavel.vehicle.configdata

import androidx.annotation.MainThread
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.vehicle.VehicleCDNFetch
import com.cytavel.vehicle.VehicleCDNRequest
import com.cytavel.vehicle.configdata.model.entity.EcoConfigInfo
import com.cytavel.vehicle.configdata.model.entity.ExpressConfigInfo
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.configdata.model.entity.VehicleConfigInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * 车辆配置数据中心
 */
class VehicleConfigCenter private constructor() {

    //根token作为请求id
    private var cJobToken: String? = null

    /**
     * Fetches run here on the main dispatcher; this class never cancels the scope itself.
     */
    private val ktScope: CoroutineScope =
        CoroutineScope(Dispatchers.Main + Job())

    /**
     * The in-flight fetch that concurrent callers join; null when none is running.
     */
    internal var mConfigRequestJob: Deferred<Unit>? = null

    /**
     * The token the config was fetched for, paired with that config.
     */
    internal var mCacheVehicleConfigInfo: Pair<String, VehicleConfigInfo>? = null

    /**
     * Returns null when no fetch has ever succeeded or the section is absent.
     */
    @MainThread
    suspend fun getEcoConfig(): EcoConfigInfo? {
        getVehicleConfigData()
        val cache = mCacheVehicleConfigInfo?.second?.taxiConfig
        mConfigRequestJob = null
        cJobToken = null
        return cache
    }

    @MainThread
    suspend fun getGoodsConfig(): ExpressConfigInfo? {
        getVehicleConfigData()
        val cache = mCacheVehicleConfigInfo?.second?.deliverConfigInfo
        mConfigRequestJob = null
        cJobToken = null
        return cache
    }

    @MainThread
    suspend fun getHitchMainConfig(): MainConfigInfo? {
        getVehicleConfigData()
        val cache = mCacheVehicleConfigInfo?.second?.configInfo
        mConfigRequestJob = null
        cJobToken = null
        return cache
    }

    /**
     * 获取所有配置信息
     */
    private suspend fun getVehicleConfigData() {
        val cToken = cToken()
        val cache = mCacheVehicleConfigInfo
        // A config cached under another token is not reused, but it stays stored until a fetch for
        // the new token succeeds.
        if (cache != null && cache.second != null && cToken == cache.first) {
            return
        }
        // A request started for a different token is cancelled, so this call starts its own.
        if (cJobToken != cToken) {
            mConfigRequestJob?.run {
                cancel()
                mConfigRequestJob = null
            }
        }
        // Same token already in flight: join it, then return without checking whether it filled
        // the cache.
        if (mConfigRequestJob != null) {
            ktScope.async {
                //串行化访问
                mConfigRequestJob?.await()
            }.await()
            //直接返回
            return
        }

        // Lets later callers tell whether to join or cancel the coming request.
        cJobToken = cToken

        // A failed or empty response leaves the cache untouched, and the result is dropped if the
        // token changed during the fetch.
        val job = ktScope.async {
            val cdnRequest = VehicleCDNRequest(HITCH_COMMON_CONFIG_INFO_COMBINED, "$HITCH_COMMON_CONFIG_INFO_COMBINED.cdn", mapOf("bizCode" to BIZ_CODE_ALL))
            val configResponse = VehicleCDNFetch.fetch(cdnRequest, VehicleConfigInfo::class.java, BizTypeEnum.HITCH)
            if (!configResponse.isSuccess) return@async
            val mainConfigInfo = configResponse.data ?: return@async
            //回来的时候cToken还和之前一样
            if (cToken() == cToken) {
                //乐观策略，只更新当前用户请求的车辆配置信息
                mCacheVehicleConfigInfo = Pair(cToken, mainConfigInfo)
            }
        }
        mConfigRequestJob = job
        // If another caller cancels this job, await throws CancellationException, skipping the
        // resets below.
        job.await()      //等待执行完
        mConfigRequestJob = null
        cJobToken = null
    }

    /** The signed-in user's token, null when signed out. */
    private fun readCToken(): String? = DBAccessor.getInstance().getUserDBAccessor().getToken()

    /**
     * Signed-out users yield an empty token instead of null.
     */
    internal suspend fun cToken(): String {
        val cToken = withContext(Dispatchers.IO) {
            readCToken()
        }
        return cToken ?: ""
    }

    companion object {
        //vehicle configinfo
        private const val HITCH_COMMON_CONFIG_INFO_COMBINED = "hitch.common.configInfoCombined"

        /**
         * Sent as the bizCode query value of the combined config request.
         */
        private const val BIZ_CODE_ALL = 1           //biz code 快车,共乘,经济型,拉货

        private const val BIZ_CODE_HITCH = 2         //biz code 快车和共乘

        private const val BIZ_CODE_ECO = 3           //biz code 经济型

        private const val BIZ_CODE_GOODS = 4         //biz code 拉货

        /**
         * Created once, on first access.
         */
        val instance: VehicleConfigCenter by lazy { VehicleConfigCenter() }
    }
}
