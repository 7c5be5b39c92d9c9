/*
 * Decides from one A/B test result whether the navigation feature is turned on.
 */
package com.cytavel.map.navigator.utils

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest

/**
 * AB 测试相关
 */
object MapNavigationABUtils {

    /**
     * 是否开启导航功能
     *
     * @param context 上下文
     */
    fun isNavigationEnabled(context: Context): Boolean {
        // 1: 是否开启
        // 0: 不开启
        val isNavigationEnabledABKey = "isOpen"
        // A missing args map, a missing key or a non-numeric value all fall back to 0, so only an
        // explicit "1" enables navigation; "2" or "true" gives false.
        val isNavigationEnabledABValue = CytaVelAbTest.getInstance().getAbTestResult(
            context,
            "202312141627020076",
            "202312141627024321"
        ).versionArgs?.get(isNavigationEnabledABKey)?.toIntOrNull() ?: 0
        return isNavigationEnabledABValue == 1
    }
}
