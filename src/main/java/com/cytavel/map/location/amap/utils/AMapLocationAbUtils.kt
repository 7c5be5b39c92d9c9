/*
 * Answers three yes/no experiment questions by fetching a result from the CytaVelAbTest singleton
 * and checking whether its "isOpen" version argument is 1. Only initLocationTimes checks privacy
 * consent first, turns exceptions into false and keeps its answer in isOpenCollection; the other
 * two query again on every call.
 */
package com.cytavel.map.location.amap.utils

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.deviceinfo.PrivacyMeta

/** 定位相关abtest工具 */
object AMapLocationAbUtils {

    private const val TAG = "map-amap-location"

    /**
     * Holds the last answer computed by initLocationTimes and is written only there.
     */
    private var isOpenCollection = false

    /** 定位数据记录 */
    fun enableLocationRecord(context: Context): Boolean {
        // A missing versionArgs map, a missing key or a non-numeric value such as "on" gives null
        // from toIntOrNull, which is not equal to 1, so the answer is false.
        return CytaVelAbTest.Companion.getInstance()
            .getAbTestResult(
                context,
                "202412031345598961",
                "202412031346007029"
            ).versionArgs?.get("isOpen")?.toIntOrNull() == 1
    }

    /** 单次定位次数统计需求 */
    @Synchronized
    fun initLocationTimes(context: Context): Boolean {
        // Without consent it returns false and leaves isOpenCollection unchanged.
        if (!PrivacyMeta.isPrivacyAgreed(context)) return false
        try {
            val result =  CytaVelAbTest.Companion.getInstance().getAbTestResult(
                context,
                "202507221608054669",
                "202507221608054756",
                null,
                null
            )
            // toInt throws on a non-numeric value, and the catch below then stores false.
            isOpenCollection = result.versionArgs?.get("isOpen")?.toInt() == 1
        } catch (e: Exception) {
            isOpenCollection = false
        }
        return isOpenCollection
    }

    /** 实验组是否使用定位旋转 */
    fun useLocationRotation(context: Context): Boolean {
        return CytaVelAbTest.Companion.getInstance()
            .getAbTestResult(
                context,
                "202510231504497349",
                "202510231504497448"
            ).versionArgs?.get("isOpen")?.toIntOrNull() == 1
    }
}
