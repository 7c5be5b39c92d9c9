/*
 * Answers map A/B test questions by asking CytaVelAbTest for the result of a fixed pair of test
 * keys and comparing the returned version ID with one expected ID. The four feature checks store
 * their first answer in a nullable field, so every later call returns that same value for the life
 * of the process. Two of these checks use the caller's Context and two use getAppContext(). The
 * refresh config is not cached and reads its values from the version arguments on each call.
 */
package com.cytavel.hlph.map.ab

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.hlph.map.util.getAppContext

/**
 * 地图相关abTest工具
 */
object HLPHMapABUtil {

    /**
     * Null means the test has not been asked yet; the functions below set these fields and never
     * clear them.
     */
    private var cachedContextFlagA: Boolean? = null
    private var cachedContextFlagB: Boolean? = null
    private var cachedAppFlagA: Boolean? = null
    private var cachedAppFlagB: Boolean? = null

    fun isFeatureOneEnabled(context: Context): Boolean {
        // Only the first call's context reaches the A/B lookup, because later calls return the
        // cached value whatever context they pass.
        return cachedContextFlagA ?: run {
            val testResult = CytaVelAbTest.getInstance().getAbTestResult(
                context,
                "202507162159210673",
                "202507162159210764"
            )
            val result = testResult.versionID == "202507162159210770"
            cachedContextFlagA = result
            result
        }
    }

    fun isFeatureTwoEnabled(): Boolean {
        return cachedAppFlagB ?: run {
            val testResult = CytaVelAbTest.getInstance().getAbTestResult(
                getAppContext(),
                "202608201016300451",
                "202608201016310950"
            )
            val result = testResult.versionID == "202608201016315514"
            cachedAppFlagB = result
            result
        }
    }

    /**
     * 获取刷新开关及刷新间隔ab
     * @return Pair<Boolean,Int> -> isOpen,refreshInterval
     */
    fun getRefreshConfig(context: Context): Pair<Boolean, Int> {
        val testResult = CytaVelAbTest.getInstance().getAbTestResult(
            context,
            "202408231634539606",
            "202408231634544482"
        )
        // isOpen is true only when the "isOpen" argument parses to exactly 1, and missing
        // arguments or non-numeric text give false; refreshInterval falls back to 0 the same way,
        // so "15" gives 15 and "abc" gives 0.
        val isOpen = (testResult.versionArgs?.get("isOpen")?.toIntOrNull() == 1)
        val refreshInterval = (testResult.versionArgs?.get("refreshInterval")?.toIntOrNull() ?: 0)
        return Pair(isOpen, refreshInterval)
    }

    fun isFeatureThreeEnabled(): Boolean {
        return cachedAppFlagA ?: run {
            val testResult = CytaVelAbTest.getInstance().getAbTestResult(
                getAppContext(),
                "202604201345185159",
                "202604201345201052"
            )
            val result = testResult.versionID == "202604201345203718"
            cachedAppFlagA = result
            result
        }
    }

    fun isFeatureFourEnabled(context: Context): Boolean {
        return cachedContextFlagB ?: run {
            val testResult = CytaVelAbTest.getInstance().getAbTestResult(
                context,
                "202507171341166485",
                "202507171514106126"
            )
            val result = testResult.versionID == "202507171514106683"
            cachedContextFlagB = result
            result
        }
    }
}
