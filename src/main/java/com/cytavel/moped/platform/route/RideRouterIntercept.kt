/*
 * Routes /hb/oho paths to a native or Flutter target. The target is chosen by query channels and
 * an optional gray switch from the config center. For other paths, it opens Flutter only when the
 * query asks for a redirect. For /hb/oho, query values are first merged into the intent_extra
 * bundle. The native choice then rewrites the URI and marks the request, while the Flutter choice
 * opens the page directly. Anything unmatched goes to the next interceptor.
 */
package com.cytavel.moped.platform.route

import android.os.Bundle
import android.text.TextUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.moped.platform.flutter.router.MopedFlutterRouter
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

class RideRouterIntercept : UriInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {
        val currentPath = request.uri.path ?: ""
        val isRedirect = request.uri.getQueryParameter("isOhoNeedRedirectPath")?.toBoolean() ?: false
        return if (!TextUtils.isEmpty(currentPath) && currentPath.startsWith("/hb/oho")) {
            // The native branch sets this marker after rewriting to a path that still starts with
            // /hb/oho. If that request comes through again, the marker is removed and the request
            // passes on instead of being routed a second time.
            if (1 == request.getIntField("_is_internal_url_fixed_", -1)) {
                request.getFields().remove("_is_internal_url_fixed_")
                callback.onNext()
                return
            }

            val isGreyPath = request.uri.getQueryParameter("_isGrey")?.toBoolean() ?: false
            // Without _isGrey=true the request counts as a gray hit, so the primary _channel is
            // used.
            val isGrey = if (isGreyPath) isPathGrey(currentPath) else true

            val channelPath = request.uri.getQueryParameter("_channel")?.toIntOrNull() ?: -1
            val secondChannelPath = request.uri.getQueryParameter("_secondChannel")?.toIntOrNull() ?: -1

            routeByChannel(isGrey, currentPath, channelPath, secondChannelPath, request, callback)
        } else {
            if (isRedirect) {
                // Parsed as (toIntOrNull() ?: -1) == 1, so only isFlutter=1 opens Flutter.
                val isFlutter = request.uri.getQueryParameter("isFlutter")?.toIntOrNull() ?: -1 == 1
                if (!isFlutter) {
                    callback.onNext()
                } else {
                    // Drops one leading slash: /foo/bar becomes foo/bar, while a lone / is kept.
                    val finalPath = if (currentPath.startsWith('/') && currentPath.length > 1) {
                        currentPath.substring(1, currentPath.length)
                    } else currentPath
                    MopedFlutterRouter.open(request.context, finalPath, extractIntentExtras(request))
                    callback.onComplete(200)
                }
            } else {
                callback.onNext()
            }
        }
    }

    private fun isPathGrey(path: String): Boolean {
        val sb = StringBuilder()
        // Builds the config key from the path segments. For example, /hb/oho/pay splits into an
        // empty segment, hb, oho and pay, which gives _hb_oho_pay_grey. Any lookup failure counts
        // as not gray.
        val segments = path.trim().split("/")
        segments.forEachIndexed { index, s ->
            if (index == segments.size - 1) sb.append("${s}_grey")
            else sb.append("${s}_")
        }
        val key = sb.toString()
        return try {
            ConfigCenterManager.getInstance().getGreyTweaks().getBooleanTweak(key, false).getValue()
        } catch (e: Exception) {
            false
        }
    }

    /** 提取 intent_extra bundle 里的参数为 HashMap */
    private fun extractIntentExtras(request: UriRequest): HashMap<String, Any> {
        val bundle: Bundle? = request.getField<Bundle>(
            Bundle::class.java,
            "com.sankuai.waimai.router.activity.intent_extra",
            null
        )
        val extras = hashMapOf<String, Any>()
        // Null bundle values are stored as Unit, because the map only holds non-null values.
        bundle?.keySet()?.forEach { key -> extras[key] = bundle[key] ?: Unit }
        return extras
    }

    /** 将 URL query 参数合并到 intent_extra bundle 中 */
    private fun mergeQueryIntoExtras(request: UriRequest) {
        val queryBundle = Bundle()
        request.uri.queryParameterNames?.forEach { key ->
            queryBundle.putString(key, request.uri.getQueryParameter(key))
        }
        val bundle = request.getField<Bundle>(
            Bundle::class.java,
            "com.sankuai.waimai.router.activity.intent_extra",
            null
        ) ?: Bundle().also { request.putField("com.sankuai.waimai.router.activity.intent_extra", it) }
        // putAll lets query values overwrite bundle entries that have the same key. A missing
        // bundle is created and stored first, so the merged values stay on the request.
        bundle.putAll(queryBundle)
    }

    /**
     * 按渠道路由：native / flutter。
     * 灰度未命中时使用二级渠道。
     */
    private fun routeByChannel(
        isGreyHit: Boolean,
        path: String,
        channel: Int,
        secondChannel: Int,
        request: UriRequest,
        callback: UriCallback
    ) {
        val finalChannel = if (isGreyHit) channel else secondChannel

        // 合并 URL query 参数到 intent_extra
        mergeQueryIntoExtras(request)

        // The merge runs before this switch, so even an unmatched channel passes the request on
        // with the query copied into the extras.
        when (finalChannel) {
            // native
            0 -> {
                // Native choice: for example, /hb/oho/pay becomes /hb/oho/pay_native, and the
                // request completes with 301.
                val uri = request.uri.buildUpon().path("${path}_native").build()
                request.setUri(uri)
                request.putField("_is_internal_url_fixed_", 1)
                callback.onComplete(301)
            }
            // flutter
            1 -> {
                // Flutter choice: opens /hb/oho/pay_flutter with the leading slash kept, passing
                // the merged extras.
                val fixPath = "${path}_flutter"
                MopedFlutterRouter.open(request.context, fixPath, extractIntentExtras(request))
                callback.onComplete(200)
            }
            else -> callback.onNext()
        }
    }
}
