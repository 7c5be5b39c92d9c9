/*
 * Reverse-geocodes a coordinate through HLMapLbsManager and keeps good answers in a 16-entry LRU
 * cache of soft references keyed by latitude, longitude and radius. getReGeoCodeResult returns a
 * cached result while its reference still holds one, otherwise queries, and caches only answers
 * with error code 0, an address and a non-empty city code. Incomplete answers with code 0 are
 * reported through HitchUbt and returned uncached. init registers a callback that clears the cache
 * on low memory.
 */
package com.cytavel.hitch.utils

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils

import androidx.collection.LruCache

import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoCodeResult

import java.lang.ref.SoftReference

object HitchLbsManager {

    private const val COORDINATE_DECIMALS = 5
    private const val CACHE_SIZE = 16
    private val mRegeoLruCache by lazy {
        LruCache<String, SoftReference<HLReGeoCodeResult>>(CACHE_SIZE)
    }
    private var registered = false


    private fun regeoCache(): LruCache<String, SoftReference<HLReGeoCodeResult>> {
        return mRegeoLruCache
    }

    /**
     * Joins the integer digits with at most five fraction digits and drops the point, so
     * 31.2345678 gives 3123456.
     */
    private fun truncateCoordinate(coordinate: Double): String {
        val array: List<String> = coordinate.toString().split(".")
        return if (array.size == 2) {
            if (COORDINATE_DECIMALS < array[1].length) {
                array[0] + array[1].substring(0, COORDINATE_DECIMALS)
            } else {
                array[0] + array[1]
            }
        } else {
            coordinate.toString()
        }
    }

    /**
     * Uses the exact doubles, so 31.23, 121.47 and 200 become 31.23121.47200.0 before hashing.
     */
    private fun buildCacheKey(lat: Double, lon: Double, radius: Float): String {
        val key = "$lat$lon$radius"
        return "K" + key.hashCode()
    }

    /**
     * 注册内存不足监听
     *
     * 内存不足时清空 LruCache，释放缓存的 SoftReference 数据
     */
    private fun registerLowMemoryListener(application: Application) {
        application.registerComponentCallbacks(object : ComponentCallbacks {

            override fun onConfigurationChanged(newConfig: Configuration) {

            }

            override fun onLowMemory() {
                regeoCache().evictAll()
            }
        })
    }

    suspend fun getReGeoAddress(context: Context, lat: Double, lon: Double, radius: Float = 200f,businessIdentify: String = "HitchLbsManager"): HLReGeoAddress? {
        return getReGeoCodeResult(context, lat, lon, radius,businessIdentify).reGeoAddress
    }

    @Synchronized
    fun init(application: Application) {
        if (!registered) {
            registered = true
            // 注册内存不足监听
            registerLowMemoryListener(application)
        }
    }

    /**
     * lbs 反地址解析
     */
    suspend fun getReGeoCodeResult(context: Context, lat: Double, lon: Double, radius: Float = 200f,businessIdentify: String = "HitchLbsManager"): HLReGeoCodeResult {
        val cacheKey = buildCacheKey(lat, lon, radius)
        // A hit whose soft reference was cleared yields null and falls through to a fresh query.
        regeoCache().get(cacheKey)?.get()?.let {
            return it
        }

        // An Activity is swapped for its Application; any other context is passed unchanged.
        val instance = context.takeIf {
            it is Activity
        }?.let {
            (it as Activity).application
        }?: context


        val query = HLReGeoCodeQuery().apply {
            appKey = "YOUR_APP_KEY"
            secretKey = "YOUR_SECRET_KEY"
            // A caller name such as Order becomes HitchOrder, while names already starting with
            // Hitch, like the default, stay unchanged.
            this.businessIdentify = if (businessIdentify.startsWith("Hitch")) businessIdentify else "Hitch" + businessIdentify
            point = HLLatLonPoint(lat, lon)
            reGeoQueryType = "regeo_query_type_gd"
            layLonType = "autonavi"
            this.radius = radius
        }
        val result = HLMapLbsManager.getReGeoAddress(instance, query) ?: HLReGeoCodeResult()
        if (result.errorInfo?.errorCode == 0) {
            val address = result.reGeoAddress
            // 判空
            if (address != null && !TextUtils.isEmpty(address.cityCode)) {
                // Sorting happens before caching, so later hits also return points of interest
                // nearest first.
                address.pois = address.pois.toList().sortedBy { poi -> poi.distance }
                regeoCache().put(cacheKey, SoftReference(result))
                return result
            }
            // The state is two flags, address missing then city code empty, so a null address logs
            // 1,1 and an empty city code logs 0,1; the unprefixed caller name is logged.
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_REGEO_RESPONSE_CHECK,
            "businessIdentify" to businessIdentify, "radius" to radius.toString(), "state" to (if(address == null)1 else 0).toString() + "," + (if(TextUtils.isEmpty(address?.cityCode))1 else 0
            ))
        }
        return result
    }
}
