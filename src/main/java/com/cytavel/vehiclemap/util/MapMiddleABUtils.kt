/*
 * Reads one fixed A/B experiment result and treats the feature as open only when its isOpen
 * version argument parses to 1.
 */
package com.cytavel.vehiclemap.util

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest

object MapMiddleABUtils {

    fun isMiddleAbOpen(context: Context): Boolean {
        val resultBean = CytaVelAbTest.getInstance().getAbTestResult(
            context,
            "202312141627020076",
            "202312141627024321"
        )
        // Missing args, a missing key, or non-numeric text default to 0, which means closed.
        val openFlag = resultBean.versionArgs?.get("isOpen")?.toIntOrNull() ?: 0
        return openFlag == 1
    }
}
