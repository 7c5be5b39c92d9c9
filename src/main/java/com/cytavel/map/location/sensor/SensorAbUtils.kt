/*
 * Reads an A/B test switch once and caches it for the process. The switch is on only when the
 * versionArgs entry isOpen parses to the integer 1. A failed lookup returns false and is retried
 * on the next call.
 */
package com.cytavel.map.location.sensor

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest

/**
 * AB 开关工具类，用于控制传感器自校正模块
 */
object SensorAbUtils {
    private var isOpen: Boolean? = null

    fun correctionUserSensor(context: Context): Boolean {
        if (isOpen != null) return isOpen!!

        try {
            val vo = CytaVelAbTest.Companion.getInstance().getAbTestResult(
                context,
                "202507172032076408", "202507172032076499"
            )
            isOpen =
                    vo.versionArgs?.get("isOpen")?.toIntOrNull() == 1
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isOpen ?: false
    }
}
