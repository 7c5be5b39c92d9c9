/*
 * Caches reverse-geocoding results by coordinate and level in one shared HLReGeoCacheManager. The
 * high and low variants differ only in which LbsABUtil config supplies the on/off flag and the
 * level. The high variants use getCacheConfig and the low ones use getGeoCodeCacheConfig. Both
 * lead into getRegeoResultFromCache and putRegeoResultFromCache, which call init2 first, map level
 * 0 to 4 and accept only levels 1 to 11.
 */
package com.cytavel.map.cache

import android.content.Context
import android.util.Log
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.map.utils.LBSUtil
import com.cytavel.map.utils.LbsABUtil

/**
 * 逆地址编码结果的缓存管理
 */
object HLMapCacheManager {

    private const val TAG = "HLCacheManager"

    /**
     * This single instance is shared by every read, write, save and load, and since it is a var it
     * can be replaced.
     */
    var regeoCacheManager: HLReGeoCacheManager = HLReGeoCacheManager()


    /**
     * 判断逆地址编码高层级的本地缓存是否可用
     */
    fun isHighCacheEnabled(context: Context): Boolean {
        return LbsABUtil.getCacheConfig(context).isOpens
    }

    /**
     * 从缓存中获取逆地址编码的高层级结果
     */
    fun getRegeoResultHigh(context: Context, latitude: Double, longitude: Double): HLReGeoCodeResult? {
        Log.i(TAG, "getRegeocodeResultFromCacheHeight")
        return getRegeoResultFromCache(
            context,
            latitude,
            longitude,
            LbsABUtil.getCacheConfig(context).geoCode
        )
    }

    /**
     * 从缓存中获取逆地址编码的结果
     */
    fun getRegeoResultFromCache(context: Context, latitude: Double, longitude: Double, level: Int): HLReGeoCodeResult? {
        var tempLevel = level
        // Level 0 becomes 4. Level 12 or -1 returns null without a lookup, while 11 is still
        // looked up.
        if (tempLevel == 0) {
            //层级为0时使用默认层级4
            tempLevel = 4
        }
        // init2 runs on every read, even when the level is out of range and no lookup follows.
        regeoCacheManager.init2(context)
        return if (tempLevel <= 11 && tempLevel > 0) {
            val result = regeoCacheManager.getCachedResult(latitude, longitude, tempLevel)
            // The same level used for the lookup is passed to fillAdCode together with the result.
            LBSUtil.fillAdCode(result, tempLevel)
            result
        } else null
    }

    /**
     * 判断逆地址编码低层级的本地缓存是否可用
     */
    fun isLowCacheEnabled(context: Context): Boolean {
        return LbsABUtil.getGeoCodeCacheConfig(context).isOpens
    }

    /**
     * 从缓存中获取逆地址编码的低层级结果
     */
    fun getRegeoResultLow(context: Context, latitude: Double, longitude: Double): HLReGeoCodeResult? {
        val level = LbsABUtil.getGeoCodeCacheConfig(context).geoCode
        Log.i(TAG, "getRegeocodeResultFromCacheLow")
        return getRegeoResultFromCache(context, latitude, longitude, level)
    }

    /**
     * 缓存逆地址编码的高层级结果
     */
    fun putRegeoResultHigh(context: Context, latitude: Double, longitude: Double, result: HLReGeoCodeResult?) {
        putRegeoResultFromCache(
            context,
            latitude,
            longitude,
            result,
            LbsABUtil.getCacheConfig(context).geoCode
        )
    }

    /**
     * 缓存方法
     */
    fun putRegeoResultFromCache(context: Context, latitude: Double, longitude: Double, result: HLReGeoCodeResult?, level: Int) {
        regeoCacheManager.init2(context)
        // init2 runs before this check, so a null result still triggers initialization but is
        // never stored.
        if (result == null) return
        var tempLevel = level
        if (tempLevel == 0) {
            tempLevel = 4
        }
        // Coordinates of exactly (0.0, 0.0) are never stored. A point with latitude 0.0 and a
        // nonzero longitude is still stored.
        if ((latitude == 0.0 && longitude == 0.0) ||
            tempLevel > 11 ||
            tempLevel <= 0
        ) {
            return
        }
        regeoCacheManager.addReGeocodeResult(latitude, longitude, result, tempLevel)
    }

    /**
     * 缓存逆地址编码的低层级结果
     */
    fun putRegeoResultLow(context: Context, latitude: Double, longitude: Double, result: HLReGeoCodeResult?) {
        putRegeoResultFromCache(
            context,
            latitude,
            longitude,
            result,
            LbsABUtil.getGeoCodeCacheConfig(context).geoCode
        )
    }

    /**
     * Returns whatever isPaused reports on the shared manager.
     */
    fun isCacheEnabled(): Boolean{
        return regeoCacheManager.isPaused()
    }

    /**
     * 释放资源
     */
    fun release() {
        // Starts an asynchronous save of the shared cache.
        regeoCacheManager.saveCacheAsync()
    }

    /**
     * 清空缓存
     */
    fun clear() {
        // Delegates to loadCacheAsync on the shared manager.
        regeoCacheManager.loadCacheAsync()
    }

}
