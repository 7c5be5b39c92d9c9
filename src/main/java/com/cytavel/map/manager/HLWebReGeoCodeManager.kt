/*
 * Reverse-geocodes a point and radius through a signed web request and returns the address
 * together with the error info. getReGeoCodeResultWithFallback checks the geocode cache setting
 * from the AB config. When the cache is on, it may skip the network while the last failure is too
 * recent. After a special error code it records the failure time and sets the query status from a
 * local cache lookup. getReGeoCodeResult always calls the network and leaves the status alone. The
 * only shared state is lastFailureTime, written by setLastFailureTime and read by
 * isFailureWindowElapsed.
 */
package com.cytavel.map.manager

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.cache.HLMapCacheManager
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.net.api.HLReGeoCodeRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.map.model.regeo.ReGeoArg0
import com.cytavel.map.model.regeo.ReGeoArg1
import com.cytavel.map.utils.HLMapUtils
import com.cytavel.map.utils.LbsABUtil

/**
 * 基于 WebAPI,地址定位管理器.
 */
internal object HLWebReGeoCodeManager {

    /**
     * Epoch milliseconds of the last special-error reply, starting at 0, so the first check passes
     * for any current clock value.
     */
    private var lastFailureTime = 0L

    fun getLastFailureTime() = lastFailureTime
    /**
     * Works on millisecond clock values with a strict greater-than: with a last failure at 1000, a
     * current time of 1002 gives 2, which is false and skips the network, while 1003 gives true.
     */
    fun isFailureWindowElapsed(currentTime: Long) =  currentTime - lastFailureTime > 2L
    fun setLastFailureTime(time:Long) {
        lastFailureTime = time
    }

    /**
     * Changes only regeocodeQuery.status and returns preResult unchanged. The status stays as it
     * was when point is null or the cache lookup throws.
     */
    fun applyCacheStatus(context: Context, regeocodeQuery: HLReGeoCodeQuery, preResult: HLReGeoCodeResult): HLReGeoCodeResult {
        try {
            if (regeocodeQuery.point != null) {
                val geoResult = HLMapCacheManager.getRegeoResultLow(context, regeocodeQuery.point?.lat ?: 0.0,
                    regeocodeQuery.point?.lng ?: 0.0
                )
                // "11": 命中缓存, "-1": 无缓存
                regeocodeQuery.status = if (geoResult != null) {
                    "11"
                } else {
                    "-1"
                }
            }

        }catch (e: Exception) {

        }
        return preResult
    }

    suspend fun getReGeoCodeResultWithFallback(context: Context, regeocodeQuery: HLReGeoCodeQuery): HLReGeoCodeResult {
        val reverseGeocodingResult = HLReGeoCodeResult()
        reverseGeocodingResult.reGeoQuery = regeocodeQuery

        val point = regeocodeQuery.point
        val radius = regeocodeQuery.radius
        val geodeArg = ReGeoArg0(point, radius)
        val gson = HLMapUtils.toJson(geodeArg)

        val timeStamp = System.currentTimeMillis()
        val timeStampStr = timeStamp.toString()
        val hlGeoArg1 = ReGeoArg1(timeStampStr, regeocodeQuery.appKey, "ANDROID_SDK",
            HLWebLbsManager.createSignature(gson, regeocodeQuery.secretKey, timeStampStr))

        // When the cache is off, the network is always requested and the failure time is never
        // written.
        val cacheEnabled = LbsABUtil.getGeoCodeCacheConfig(context).isOpens
        var needRequestNetwork = true
        if (cacheEnabled) {
            needRequestNetwork = isFailureWindowElapsed(System.currentTimeMillis())
        }

        if (needRequestNetwork) {
            val request = HLReGeoCodeRequest()
            request.arg0 = gson
            request.arg1 = hlGeoArg1
            val response = HLMapLbsRepo.getReGeoCodeResult(request = request)
            // 网络请求是否成功
            if (response.isSuccess) {
                // If the reply holds several reverse-geocode entries, only the last one becomes
                // the address.
                val geocodeAddress = response.data?.data?.reGeoCodesList?.lastOrNull()
                if (geocodeAddress != null) {
                    // 设置网络获取后的详细地址信息
                    reverseGeocodingResult.reGeoAddress = HLReGeoAddress.convertHLWebReGeoAddress(geocodeAddress)
                }
            }

            // Set whatever the outcome, with a null msg replaced by an empty string.
            reverseGeocodingResult.errorInfo = HLLBSErrorInfo(response.code, response.msg ?: "")

            // The infoCode from the payload is checked as a second code next to the response code,
            // and either one being special triggers the fallback.
            val errorCode = response.data?.infoCode?.toInt()
            val errorInfo = reverseGeocodingResult.errorInfo
            if (errorInfo != null) {
                // Fallback: record the time, so calls inside the window skip the network, then set
                // the status from the cache. The returned result still carries errorInfo and any
                // address already set.
                if (cacheEnabled && (HLWebLbsManager.isSpecialErrorCode(errorCode) || HLWebLbsManager.isSpecialErrorCode(errorInfo.errorCode))) {
                    setLastFailureTime(System.currentTimeMillis())
                    return applyCacheStatus(context, regeocodeQuery, reverseGeocodingResult)
                } else {
                    // Otherwise the status is "2" when errorInfo.errorCode is 0 and "3" for any
                    // other code.
                    regeocodeQuery.status = if (errorInfo.errorCode == 0) {
                        "2"
                    } else {
                        "3"
                    }
                }
            }
        } else {
            // Skipped request: the result holds only reGeoQuery, with no address or errorInfo, and
            // the status comes from the cache lookup.
            return applyCacheStatus(context, regeocodeQuery, reverseGeocodingResult)
        }

        return reverseGeocodingResult
    }

    /**
     * A single network attempt with no cache gating and no status change. It serializes with
     * GsonUtils instead of HLMapUtils, and the address is read before the success check but used
     * only on success.
     */
    suspend fun getReGeoCodeResult(regeocodeQuery: HLReGeoCodeQuery): HLReGeoCodeResult {
        val reverseGeocodingResult = HLReGeoCodeResult()
        reverseGeocodingResult.reGeoQuery = regeocodeQuery

        val point = regeocodeQuery.point
        val radius = regeocodeQuery.radius
        val geodeArg = ReGeoArg0(point, radius)
        val gson = GsonUtils.toJson(geodeArg)

        val timeStamp = System.currentTimeMillis()
        val timeStampStr = timeStamp.toString()
        val hlGeoArg1 = ReGeoArg1(timeStampStr, regeocodeQuery.appKey, "ANDROID_SDK",
            HLWebLbsManager.createSignature(gson, regeocodeQuery.secretKey, timeStampStr))

        val request = HLReGeoCodeRequest()
        request.arg0 = gson
        request.arg1 = hlGeoArg1
        val response = HLMapLbsRepo.getReGeoCodeResult(request)
        val geocodeAddress = response.data?.data?.reGeoCodesList?.lastOrNull()
        // 网络请求是否成功
        if (response.isSuccess) {
            if (geocodeAddress != null) {
                // 设置网络获取后的详细地址信息
                reverseGeocodingResult.reGeoAddress = HLReGeoAddress.convertHLWebReGeoAddress(geocodeAddress)
            }
        }
        reverseGeocodingResult.errorInfo = HLLBSErrorInfo(response.code, response.msg ?: "")
        return reverseGeocodingResult
    }

}
