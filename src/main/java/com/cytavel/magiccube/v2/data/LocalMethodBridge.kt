/*
 * Supplies client-side values for LOCAL expressions, plus size and emptiness checks that treat
 * Kotlin collections, org.json and fastjson containers and strings alike. Data.lookup sends the
 * name after LOCAL to getLocalValue, and Data's size() path segment uses sizeOf.
 */
package com.cytavel.magiccube.v2.data

import android.os.Build
import com.cytavel.deviceinfo.DeviceMeta
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.v2.configs.Constants
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.ext.logDebug
import com.cytavel.networking.http.core.FetchProxy
import java.util.Locale

object LocalMethodBridge {

    /**
     * Each call reads the value fresh; unknown names, a missing context or manager, or a null
     * result all give Constants.emptySafeMap.
     */
    fun getLocalValue(methodName: String): SafeMap {
        val res: Any? = when (methodName) {
            "platform" -> "Android"
            "version" -> StyleManager.context?.let { DeviceMeta.getInstance(it).version }
            "osv" -> StyleManager.context?.let { DeviceMeta.getInstance(it).osVersion }
            "deviceModel" -> Build.MODEL
            "cityCode" -> MagicCube.config.locationManager?.getCityCode()
            "adCode" -> MagicCube.config.locationManager?.getAdCode()
            "env" -> EnvironmentManger.getInstance().envTag.lowercase(Locale.getDefault())
            "systemCode" -> FetchProxy.config.platformCode
            "timestamp" -> System.currentTimeMillis()
            "userToken" -> MagicCube.config.userManager?.getUserToken()
            else -> null
        }
        // The user token is masked in the debug log; every other value is logged as is.
        logDebug("LocalMethodBridge >> Local.$methodName == ${if (methodName == "userToken") "***" else res}")
        return res?.let { SafeMap(it) } ?: Constants.emptySafeMap
    }

    /**
     * null, empty containers and "" count as empty; a blank " " string, numbers, booleans and
     * other objects never do.
     */
    fun isEmpty2(value: Any?): Boolean {
        return when {
            value == null -> true
            value is List<*> -> value.isEmpty()
            value is Map<*, *> -> value.isEmpty()
            value is org.json.JSONObject -> value.length() <= 0
            value is org.json.JSONArray -> value.length() <= 0
            value is com.alibaba.fastjson.JSONObject -> value.size <= 0
            value is com.alibaba.fastjson.JSONArray -> value.size <= 0
            value is String -> value.isEmpty()
            else -> false
        }
    }

    /**
     * Unknown types, null included, count as 0, so a size() segment on a missing value gives 0.
     */
    fun sizeOf(target: Any?): Int {
        return when (target) {
            is List<*> -> target.size
            is Map<*, *> -> target.size
            is org.json.JSONObject -> target.length()
            is org.json.JSONArray -> target.length()
            is com.alibaba.fastjson.JSONObject -> target.size
            is com.alibaba.fastjson.JSONArray -> target.size
            is String -> target.length
            else -> 0
        }
    }
}
