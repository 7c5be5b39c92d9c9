/*
 * Resolves a promo request to a DSL URL, together with its scene and sub-scene, and reports the
 * outcome through a callback. A request with a non-empty styleUrl is answered at once. Otherwise
 * doRequest reads a nested map from the "Platform" module config, caches it in depository, and
 * then narrows it by scene, by sub-scene list and by app version. VersionUtils turns minVersion
 * strings and the installed version name into integers that can be compared. Each path ends in a
 * single onSuccess or onError call on the calling thread.
 */
package com.cytavel.promo.core.requester

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.getObject
import com.cytavel.promo.bases.HBPromoReq
import com.cytavel.promo.utils.VersionUtils

/**
 * 查询配置缓存
 */
class HBPromoRequester(context: Context) {

    /**
     * 请求的结果
     */
    class Result(
        val dsl: String,
        val scene: String,
        val subScene: String,
    ) {
        /**
         * Returns true when any of the three strings differs, using plain string equality.
         */
        fun isDifferentFrom(other: Result): Boolean {
            return dsl != other.dsl
                    || scene != other.scene
                    || subScene != other.subScene
        }
    }

    /**
     * 请求回调
     */
    interface IOnRequesterCallback {
        fun onSuccess(result: Result)
        fun onError(code: Int, message: String)
    }

    private val appContext = context.applicationContext

    /**
     * Holds the config map from the first fetch that returned a non-empty map, and is then reused
     * without refetching. While it is null or empty, each request fetches again.
     */
    private var depository: Map<*, *>? = null

    /**
     * 发起请求
     */
    fun request(req: HBPromoReq, callback: IOnRequesterCallback) {
        val styleUrl = req.styleUrl
        // A non-empty styleUrl skips the config lookup entirely and becomes the dsl.
        if (!styleUrl.isNullOrEmpty()) {
            callback.onSuccess(Result(
                styleUrl,
                req.scene,
                req.subScene
            ))
            return
        }
        doRequest(req, callback)
    }

    private fun doRequest(
        req: HBPromoReq,
        callback: IOnRequesterCallback
    ) {
        val scene = req.scene
        val subscene = req.subScene
        // 解析配置
        var depository = depository
        // The local copy shadows the field so the null checks smart-cast it.
        if (depository == null || depository.isEmpty()) {
            try {
                depository =
                    ConfigCenterManager.Companion
                        .getInstance().getModuleConfig("Platform")
                        .getObject("promo_select_template_dsl_depository", Map::class.java)
            } catch (ex: Throwable) {
                // An exception from the config call is handled the same way as missing config.
                depository = null
            }
        }
        // Writing back a null or empty result means the next request retries the fetch.
        this.depository = depository
        if (depository == null || depository.isEmpty()) {
            callback.onError(-1, "promo_select_template_dsl_depository 没有匹配有效配置信息")
            return
        }
        // 通过场景过滤配置
        val scenes = depository[scene] as? Map<*, *>
        if (scenes == null || scenes.isEmpty()) {
            callback.onError(-1, "场景 $scene 没有匹配有效配置信息")
            return
        }
        // 通过子场景过滤配置
        var subScenes = (scenes[subscene] as? List<*>)
            ?.filterIsInstance<Map<*, *>>()?.filter { it.isNotEmpty() }
        if (subScenes == null || subScenes.isEmpty()) {
            callback.onError(-1, "子场景 $subscene 没有匹配有效配置信息")
            return
        }
        // 通过版本过滤配置
        subScenes = subScenes.sortedByDescending { VersionUtils.parseVersionCode(it["minVersion"] as? String) }
        val versionCode = VersionUtils.getVersionCode(appContext)
        val data = subScenes.firstOrNull {
            val code = VersionUtils.parseVersionCode(it["minVersion"] as? String)
            code <= versionCode
        }
        if (data == null || data.isEmpty()) {
            callback.onError(-1, "过滤信息: [${VersionUtils.getVersionName(appContext)}, ${VersionUtils.getVersionCode(appContext)}] [$scene, $subscene] 没有匹配到对应版本的配置")
            return
        }
        val dsl = data["dslUrl"] as? String
        // Code -2 marks a matched entry without a usable dslUrl, while -1 marks lookup failures.
        if (dsl.isNullOrEmpty()) {
            callback.onError(-2, "无效的dsl")
            return
        }
        callback.onSuccess(
            Result(
                dsl,
                scene,
                subscene
            )
        )
    }
}
