/*
 * Reads UC kernel feature flags from an A/B test result looked up by two fixed experiment ids.
 * Boolean flags are stored as strings and count as on only when equal to "true". Each flag falls
 * back to its own default when the version arguments or the key are missing. List flags are JSON
 * arrays of strings. Every getter fetches synchronously with the application context, except
 * getOpenLazy, which uses the callback variant.
 */
package com.cytavel.bifrost.uc

import android.util.Log
import com.blankj.utilcode.util.Utils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.abtest.core.bean.AbTestResult
import org.json.JSONArray

object UCAbUtils {
    private const val AB_ID = "202405171029521750"
    private const val AB_DEFAULT_ID = "202405171031591839"

    private fun getAbTestResult(): AbTestResult {
        val result = CytaVelAbTest.getInstance()
            .getAbTestResult(Utils.getApp(), AB_ID, AB_DEFAULT_ID)
        Log.d("Bifrost_UCManager", "getAbTestResult: ${result.versionArgs}")
        return result
    }

    /**
     * This is the callback variant: the result is logged and then handed to callBack whenever the
     * A/B library delivers it.
     */
    private fun getAbTestResult(callBack: (AbTestResult) -> Unit) {
        Log.d("Bifrost_UCManager", "getAbTestResult init")
        CytaVelAbTest.getInstance().getAbTestResult(AB_ID, AB_DEFAULT_ID, callback = {
            Log.d("Bifrost_UCManager", "getAbTestResult: ${it.versionArgs}")
            callBack.invoke(it)
        })
    }

    fun getOpenLazy(callBack: (Boolean) -> Unit) {
        Log.d("Bifrost_UCManager", "getOpenLazy")
        getAbTestResult() {
            // Missing arguments or a missing key default to "false" here, while the other boolean
            // flags default to "true".
            val result = it.versionArgs?.get("openLazy") ?: "false"
            callBack.invoke(result == "true")
        }
    }

    fun getH5UCCore(): Boolean {
        val result =  getAbTestResult().versionArgs?.get("h5UcCore") ?: "true"
        return result == "true"
    }

    fun getOpenLibCopy(): Boolean {
        val result =  getAbTestResult().versionArgs?.get("openLibCopy") ?: "true"
        return result == "true"
    }

    fun getNoUCWhiteList(): List<String> {
        return getWhiteList("noUCWhiteList")
    }

    fun getFailWhiteList(): List<String> {
        return getWhiteList("failWhiteList")
    }

    private fun getWhiteList(key: String): List<String> {
        // A missing key yields an empty list. Entries that are empty strings are skipped, so
        // ["a","",1] gives [a, 1], since optString turns the number into text.
        val data = getAbTestResult().versionArgs?.get(key) ?: return listOf()
        val whiteList : ArrayList<String> = arrayListOf()
        JSONArray(data).apply {
            val count = this.length()
            for (i in 0 until count) {
                optString(i).takeIf { it.isNotEmpty() }?.let {
                    whiteList.add(it)
                }
            }
        };
        return whiteList;
    }
    fun getOpenNetStart(): Boolean {
        val result = getAbTestResult().versionArgs?.get("openNetStart") ?: "true"
        return result == "true"
    }
}
