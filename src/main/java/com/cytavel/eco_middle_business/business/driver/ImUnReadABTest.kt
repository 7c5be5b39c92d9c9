/*
 * Computes, once per process, whether the A/B test result fetched with the application context
 * reports one fixed version ID, and falls back to false on any exception.
 */
package com.cytavel.eco_middle_business.business.driver

import com.blankj.utilcode.util.Utils
import com.cytavel.abtest.core.CytaVelAbTest

object ImUnReadABTest {

    /**
     * Lazy, so the lookup runs on first read and the result is then cached for every later read.
     */
    val isImFlow by lazy {
        isAbTestEnabled()
    }

    /**
     * abtest2 房车IM
     */
    private fun isAbTestEnabled(): Boolean {
        try {
            val abTest = CytaVelAbTest.getInstance().getAbTestResult(
                Utils.getApp().applicationContext,
                "202508251402407083",
                "202508251402414252"
            )
            if (abTest.versionID == "202508251402414840") {
                return true
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }


}
