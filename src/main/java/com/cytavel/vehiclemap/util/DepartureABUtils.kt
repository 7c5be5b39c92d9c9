/*
 * Reads two AB experiments for departure behaviour. One is an on/off switch cached after its first
 * lookup; the other is a pair of platform hint settings read on every call.
 */
package com.cytavel.vehiclemap.util

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.publicbundle.logger.Logger

object DepartureABUtils {

    /**
     * Null until isDepartureEnabled first succeeds; afterwards that method returns this value
     * without querying again. An exception from the lookup propagates and leaves it null.
     */
    private var cachedEnabled: Boolean? = null

    fun isDepartureEnabled(context: Context): Boolean {
        cachedEnabled?.let { return it }
        val expModel = CytaVelAbTest.getInstance().getAbTestResult(
            context,
            "202607301141447956",
            "202607301143596243"
        )
        val enabled = expModel.versionID == "202607301144000143"
        cachedEnabled = enabled
        return enabled
    }

    /**
     * Returns (isOpen, distance) from the version arguments. Each missing or non-numeric value
     * falls back separately, so args with only isOpen="1" give (1, 100); any exception gives (0,
     * 100).
     */
    fun getPlatformHints(context: Context): Pair<Int, Int> {
        return try {
            val expModel = CytaVelAbTest.getInstance().getAbTestResult(
                context,
                "202506101519044298",
                "202506101519044387"
            )
            val args = expModel.versionArgs
            val isOpen = args?.get("isOpen")?.toIntOrNull() ?: 0
            val distance = args?.get("distance")?.toIntOrNull() ?: 100
            Logger.info(TAG, "platformHints: isOpen = $isOpen, distance = $distance")
            isOpen to distance
        } catch (e: Exception) {
            e.printStackTrace()
            0 to 100
        }
    }

    private const val TAG = "map-middle"
}
