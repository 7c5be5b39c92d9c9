/*
 * Decides whether an http URL should be taken over by the Bifrost H5 flow, using whitelists
 * delivered as "whitelist" JSON-array arguments of A/B experiments. interceptUrl checks the
 * mPaaSH5 switch, then newIntercept applies the rules in order. A URL on the pure-webview list is
 * never taken, and one on the had-move list always is. Any other URL is taken only if
 * BifrostTinyAppUtils.containTargetUrl finds the deploy domain. Parsed lists are kept in in-memory
 * fields for the life of the process.
 */
package com.cytavel.bifrost.manager

import android.content.Context
import android.text.TextUtils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.bifrost.services.BiFrostConfig
import com.cytavel.bifrost.utils.BifrostTinyAppUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * H5线上灰度黑白名单拦截
 */
object BifrostOnlineInterceptManager {

    private const val PURE_WEBVIEW_WHITELIST_EXPERIMENT_ID = "202304061414319499"

    private const val PURE_WEBVIEW_WHITELIST_DEFAULT_VERSION_ID = "202304061414326031"

    //梳理后相对稳定的h5 url
    private const val HAD_MOVE_EXPERIMENT_ID = "202304031136278910"

    private const val HAD_MOVE_DEFAULT_VERSION_ID = "202304031136282398"

    /**
     * Holds getOldConfig's result; an empty list is stored, but a missing argument leaves it null
     * so the next call asks again.
     */
    private var oldCaches: List<H5OnlineConfigModel>? = null

    /**
     * Keyed by experiment ID. An empty list stored here counts as a miss.
     */
    private val caches = mutableMapOf<String, List<H5OnlineConfigModel>>()

    /**
     * Fields start as empty strings, and the parsers never set null.
     */
    class H5OnlineConfigModel {
        var url: String = ""
        var experimentId: String = ""
        var defaultVersionID: String = ""
    }

    private fun getConfig(experimentId: String, defaultVersionID: String, context: Context): List<H5OnlineConfigModel>? {
        // Because an empty list is a miss, an experiment in its default group is queried again on
        // every call.
        if (caches[experimentId] != null && !caches[experimentId].isNullOrEmpty()) {
            return caches[experimentId]
        }
        val result = CytaVelAbTest.getInstance()
            .getAbTestResult(context, experimentId, defaultVersionID)
        val list = mutableListOf<H5OnlineConfigModel>()
        // The default group gets an empty list. Other versions must carry a "whitelist" argument,
        // and without one null is returned and nothing is cached.
        if (result.versionID != defaultVersionID) {
            val whiteUrl = result.versionArgs?.get("whitelist")
            if (TextUtils.isEmpty(whiteUrl)) return null
            // If the array itself fails to parse, the empty list is cached, which the check above
            // treats as a miss.
            try {
                val jsonArray = JSONArray(whiteUrl)
                val size = jsonArray.length()
                var i = 0
                while (i < size) {
                    var jsonObject: JSONObject?
                    if (jsonArray.optJSONObject(i).also { jsonObject = it } != null) {
                        val url = jsonObject?.optString("url")
                        val paramExperimentId = jsonObject?.optString("experimentId")
                        val defaultVersionID = jsonObject?.optString("defaultVersionID")
                        // Only url is required here. Missing experimentId or defaultVersionID
                        // become empty strings through optString.
                        if (!TextUtils.isEmpty(url)) {
                            val model = H5OnlineConfigModel()
                            model.url = url ?: ""
                            model.experimentId = paramExperimentId ?: ""
                            model.defaultVersionID = defaultVersionID ?: ""
                            list.add(model)
                        }
                    }
                    i++
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        caches[experimentId] = list
        return caches[experimentId]
    }

    private fun getOldConfig(context: Context): List<H5OnlineConfigModel>? {
        //如果已经缓存，则不需要再取值
        if (oldCaches != null) return oldCaches
        val result = CytaVelAbTest.getInstance()
            .getAbTestResult(context, "202202171053361433", "202202171053369261")
        // The default group is cached as an empty list, so this experiment is not queried again.
        if (result.versionID == "202202171053369261") {
            oldCaches = mutableListOf()
        } else {
            val whiteUrl = result.versionArgs?.get("whitelist")
            if (TextUtils.isEmpty(whiteUrl)) return null
            val list = mutableListOf<H5OnlineConfigModel>()
            try {
                val jsonArray = JSONArray(whiteUrl)
                val size = jsonArray.length()
                for (i in 0 until size) {
                    val jsonObject: JSONObject?
                    if (jsonArray.optJSONObject(i).also { jsonObject = it } != null) {
                        val url = jsonObject?.optString("url")
                        val paramExperimentId = jsonObject?.optString("experimentId")
                        val defaultVersionID = jsonObject?.optString("defaultVersionID")
                        //url，实验id,实验对照组都不为空
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(paramExperimentId) && !TextUtils.isEmpty(defaultVersionID)) {
                            val model = H5OnlineConfigModel()
                            model.url = url ?: ""
                            model.experimentId = paramExperimentId ?: ""
                            model.defaultVersionID = defaultVersionID ?: ""
                            list.add(model)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            oldCaches = list
        }

        return oldCaches

    }

    /**
     * 判断版本号
     *
     * @param currentVersion 当前版本
     * @param minVersion     目标版本
     */
    private fun matchAppVersion(currentVersion: String?, minVersion: String?): Boolean {
        var result = false
        try {
            // A null current version becomes 0.0.0 and a null minimum becomes 0.0.1, so two nulls
            // give false.
            val currentArray = currentVersion?.split(".") ?: mutableListOf("0", "0", "0")
            val minArray = minVersion?.split(".") ?: mutableListOf("0", "0", "1")
            if (currentArray.size == 3 && minArray.size == 3) {
                // Parts are compared in order, and the first greater part decides; equal major and
                // minor need an equal or greater patch. For example, "2.3.4" against "2.3.1" gives
                // true. Any size other than three parts gives false.
                result = (currentArray[0].compareTo(minArray[0]) > 0
                        || (currentArray[0] == minArray[0]
                        && (currentArray[1].compareTo(minArray[1]) > 0 || currentArray[1] == minArray[1]
                        && currentArray[2].compareTo(minArray[2]) >= 0)))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    private fun newIntercept(context: Context, url: String): Boolean {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return false
        }
        //兜底纯webview的白名单，需要的参数只有url
        val whiteUrls = getConfig(PURE_WEBVIEW_WHITELIST_EXPERIMENT_ID, PURE_WEBVIEW_WHITELIST_DEFAULT_VERSION_ID, context)
        // Matching is by substring anywhere in the URL, not by prefix.
        whiteUrls?.forEach {
            if (url.contains(it.url)) {
                return false
            }
        }
        val hadMoveWHiteUrls = getConfig(HAD_MOVE_EXPERIMENT_ID, HAD_MOVE_DEFAULT_VERSION_ID, context)
            ?: return false
        hadMoveWHiteUrls.forEach {
            if (url.contains(it.url)) {
                return true
            }
        }
        // Fallback for URLs on neither list: the domain test decides.
        return BifrostTinyAppUtils.containTargetUrl(url, ".h5deploy.example")
    }

    fun interceptUrl(context: Context, url: String): Boolean {
        val config = BiFrostConfig.instance
        // With the config switch off, no URL is intercepted and no experiment is queried.
        if (!config.mPaaSH5) return false
        return newIntercept(context, url)
    }
}
