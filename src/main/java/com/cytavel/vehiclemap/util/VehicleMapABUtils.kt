/*
 * Reads a map zoom size from an A/B experiment result and falls back to 17.
 */
package com.cytavel.vehiclemap.util

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest

/**
 * 地图相关的ab实验工具.
 */
object VehicleMapABUtils {

    fun getZoomSizeFromAb(context: Context): Float {
        // 如果没找到ab则使用默认值~17
        return try {
            // A missing result, a missing "size" argument or a non-numeric value gives 17f; any
            // Exception also gives 17f after its stack trace is printed.
            CytaVelAbTest.getInstance().getAbTestResult(context, "202506261715221197", "202506261715221271").versionArgs?.get("size")?.toFloatOrNull() ?: 17f
        } catch (e: Exception) {
            e.printStackTrace()
            17f
        }
    }
}
