/*
 * Reads experiment switches from CytaVelAbTest and turns their versionArgs strings into booleans,
 * counts and a version label, with a default when an argument is missing or not numeric. The
 * self-recommend setting has two paths. initSelfRecommendGrey asks asynchronously with the current
 * city code and stores the answer in the cache. getSelfRecGrey returns that cache when it is set,
 * and otherwise queries synchronously without storing the result. The location settings at the end
 * return fixed values instead of looking up an experiment.
 */
package com.cytavel.recommend.utils

import android.content.Context
import android.util.Log
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.mapbundle.LocationManager

object MapABUtil {
    private val TAG = "map-hl-recommend"

    /**
     * Holds (isOpen, spotCount) for the self-recommend experiment; it stays null until the
     * initSelfRecommendGrey callback or setSelfRecGreyCache fills it.
     */
    private var selfRecGreyCache: Pair<Boolean, Int>? = null
    /**
     * Only stored and returned by its setter and getter; nothing else in this object reads it.
     */
    private var selfRecGreyFlag:Boolean = false

    private fun getCityCode(): String {
        // Prefers getCityCode4 and falls back to the reverse-geocoded code when that is null or
        // empty.
        var cityCode = LocationManager.getInstance().getCityCode4()
        if (cityCode.isNullOrEmpty()) {
            cityCode = LocationManager.getInstance().getRegeocodeCityCode()
        }
        return cityCode
    }
    // 查询自推灰度结果
    private fun fetchSelfRecGrey(context: Context): Pair<Boolean, Int> {
        val id = "202307241128031219"
        val versionId = "202307241128035394"
        val abInfo =
            CytaVelAbTest.getInstance().getAbTestResult(context, id, versionId)
        // Only an argument that parses to exactly 1 opens the feature; a missing or non-numeric
        // value becomes 0, so false. spotCount defaults to 3 in the same way.
        val isOpen = (abInfo?.versionArgs?.get("isOpen")?.toIntOrNull() ?: 0) == 1
        val spotCount = abInfo?.versionArgs?.get("spotCount")?.toIntOrNull() ?: 3
        Log.d(TAG, "selfRecGrey = $isOpen")
        return Pair(isOpen, spotCount)
    }

    fun resolveSelfRecGrey(context: Context): Pair<Boolean, Int> {
        return getSelfRecGrey(context)
    }

    fun getSelfRecGrey(context: Context): Pair<Boolean, Int> {
        // A synchronous result is not written back to the cache, so each call made before the
        // cache is filled queries again.
        return selfRecGreyCache ?: fetchSelfRecGrey(context)
    }

    fun setSelfRecGreyCache(pair: Pair<Boolean, Int>?) {
        // Passing null clears the cache, so the next getSelfRecGrey call queries synchronously
        // again.
        this.selfRecGreyCache = pair
    }

    fun getSelfRecGreyCache():Pair<Boolean, Int>?{
        return selfRecGreyCache
    }

    fun setSelfRecGreyFlag(flag: Boolean){
        this.selfRecGreyFlag = flag
    }

    fun getSelfRecGreyFlag():Boolean{
        return selfRecGreyFlag
    }

    /**
     * Uses the same experiment ids as fetchSelfRecGrey but adds hit_citycode as a custom argument.
     * The cache is filled only when the callback runs, so callers that read before then get the
     * synchronous result.
     */
    fun initSelfRecommendGrey() {
        CytaVelAbTest.getInstance().getAbTestResult(
            "202307241128031219",
            "202307241128035394",
            customArgsMap = mapOf(Pair("hit_citycode", getCityCode())),
            callback = {
                val isOpen = (it.versionArgs?.get("isOpen")?.toIntOrNull() ?: 0) == 1
                val spotCount = it.versionArgs?.get("spotCount")?.toIntOrNull() ?: 3
                setSelfRecGreyCache(Pair(isOpen, spotCount))
            })
    }

    fun isNewRecommendOpen(context: Context):Boolean{
        val result = CytaVelAbTest.getInstance().getAbTestResult(context,"202309221126232421","202309221126219966")
        val isOpen = result?.versionArgs?.get("isOpen")?.toIntOrNull() ?: 0
        return isOpen == 1
    }

    fun getDistanceAndTimeConfig(context: Context):Triple<Boolean,Int,Int>{
        val result = CytaVelAbTest.getInstance().getAbTestResult(context,"202310302058353258","202310302058357182")
        // Open only when the argument equals 2; a missing value defaults to 1, giving false. For
        // example, "2" gives true and "1" gives false.
        val open =  (result?.versionArgs?.get("open")?.toIntOrNull() ?: 1) == 2
        val distance = result?.versionArgs?.get("distance")?.toIntOrNull() ?: 0
        val time = result?.versionArgs?.get("time")?.toIntOrNull() ?: 0
        return Triple(open, distance, time)
    }

    fun isUseNewHLRecInEco(context: Context):Boolean{
        val result = CytaVelAbTest.getInstance()
            .getAbTestResult(context, "202309181618377396",  "202309181618382033")
        val isOpen = result?.versionArgs?.get("isOpen")
        Log.d(TAG, "isUseNewHLRecInEco = $isOpen")
        // Logs the raw string; a missing or non-numeric argument yields false.
        return isOpen?.toIntOrNull() == 1
    }

    fun isNewHLRecOpenNov01(context: Context):Boolean{
        val result = CytaVelAbTest.getInstance().getAbTestResult(context,"202311011632353288","202311011632363208")
        val isOpen = result?.versionArgs?.get("isOpen")?.toIntOrNull() ?: 0
        return isOpen == 1
    }

    fun isNewHLRecOpenNov16(context: Context):Boolean{
        val result = CytaVelAbTest.getInstance().getAbTestResult(context,"202311161536527875","202311161536537143")
        val isOpen = result?.versionArgs?.get("isOpen")?.toIntOrNull() ?: 0
        return isOpen == 1
    }

    fun isUseNewHLRecInHitch(context: Context):Boolean{
        val result = CytaVelAbTest.getInstance().getAbTestResult(context,"202310131420300795","202310131420398756")
        val isOpen = result?.versionArgs?.get("isOpen")
        Log.d(TAG, "isUseNewHLRecInHitch = $isOpen")
        return isOpen?.toIntOrNull() == 1
    }

    fun isOptimizeHLRec(context: Context):Boolean{
        val result = CytaVelAbTest.getInstance().getAbTestResult(context,"202312041915585599","202312041916122030")
        val isOpen = result?.versionArgs?.get("isOpen")
        Log.d(TAG, "isOptimizeHLRec = $isOpen")
        return isOpen?.toIntOrNull() == 1
    }

    /**
     * Recommend queries take the AMap fix, as the hlph map's do; the Tencent fix is not used.
     */
    fun isTencentLocationEnabled(context: Context): Boolean = false

    /**
     * A query started from a POI goes from the POI it belongs to, as the hlph map's do.
     */
    fun isParPoiEnabled(context: Context): Boolean = true

    /**
     * Location correction: flow 1 corrects the fix through HLMLCPositionUpdate with the given
     * accuracy threshold, the setting the hlph map path applies on every fix.
     */
    fun getLocationCorrectionConfig(context: Context): Pair<Int, Double?> = Pair(1, 50.0)

    /**
     * Builds a version label from the abType argument and never lets it go below 14.
     */
    fun getAbTypeVersion(context: Context): String {
        val abInfo = CytaVelAbTest.getInstance().getAbTestResult(context, "202205301731276195","202205301731283941")
        val abtype = abInfo?.versionArgs?.get("abType")?.toIntOrNull() ?: 14
        val minAbType = 14
        // Raises smaller or missing values to 14, so "9" gives "V14" and "16" gives "V16".
        return "V${if (abtype >= minAbType) abtype else minAbType}"
    }

}
