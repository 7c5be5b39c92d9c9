/*
 * Routes moped and bike URIs inside a UriInterceptor chain. intercept looks the path up in
 * MopedProtocolUtils: registered paths go straight to routePath, alias paths are first rewritten
 * to their target when protocolEnabled is true, and all other paths are passed on. routePath
 * either opens a Flutter page itself and completes the request through the UriCallback, or it
 * copies query parameters into request extras and reports true through its lambda so that
 * intercept can continue. The riding branch reports only after an asynchronous gray check from
 * GalileoGrayUtil, and toQueryMap flattens a URI query for one Flutter branch.
 */
package com.cytavel.moped.platform.route

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.moped.platform.flutter.MopedFlutterConfigManager
import com.cytavel.moped.platform.flutter.router.MopedFlutterRouter
import com.cytavel.moped.platform.gray.GalileoGrayUtil
import com.cytavel.moped.platform.gray.IGrayCallBack
import com.cytavel.moped.platform.schemal.MopedUriHandler
import com.cytavel.moped.platform.utils.isEnabled
import com.cytavel.moped.platform.utils.log
import com.cytavel.user.service.UserServiceManager
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest
import com.sankuai.waimai.router.core.UriResult
import java.net.URLDecoder

class MopedIntercept : UriInterceptor {
    /**
     * Off by default. While it is false, alias paths known to MopedProtocolUtils are never
     * redirected and fall through to onNext.
     */
    var protocolEnabled = false

    override fun intercept(request: UriRequest, callback: UriCallback) {
        val sc = request.uri
        val path = sc.path
        "----path : $path".log()
        MopedProtocolUtils.run {
            when {
                // When routePath reports true, the chain continues. When routePath opens a page,
                // it completes the request itself and never calls back here.
                isRegistered(path) -> { // 已被注册
                    routePath(request, callback) {
                        if (it) {
                            callback.onNext()
                        } else {
                            callback.onComplete(UriResult.CODE_ERROR)
                        }
                    }
                }
                protocolEnabled && isIntercepted(path) -> { // 已被协议重定向
                    val redirectPath = getRouteTarget(path)
                    when {
                        // isIntercepted guarantees that a target exists. A target equal to the
                        // current path needs no rewrite.
                        TextUtils.equals(redirectPath, path) -> { //目标一致, 仍要 callback
                            callback.onNext()
                        }

                        else -> {
                            // Only the path is replaced; scheme, host and query are kept, so
                            // routePath sees the original parameters under the target path.
                            val car = request.uri.buildUpon().path(redirectPath).build()
                            request.setUri(car)
                            routePath(request, callback) {
                                if (it) {
                                    // When routePath reports true for the rewritten path, the
                                    // request completes with CODE_REDIRECT and carries the new
                                    // URI.
                                    callback.onComplete(UriResult.CODE_REDIRECT)
                                } else {
                                    callback.onComplete(UriResult.CODE_ERROR)
                                }
                            }
                        }
                    }
                }
                else -> { // 未注册, 未重定向, callback 给下个 Interceptor 处理
                    callback.onNext()
                }
            }
        }
    }

    /**
     * Branches are tried in order inside the moped/bike prefixes. The first match opens its page,
     * completes requestCB with CODE_SUCCESS and returns without calling callback. A Flutter branch
     * whose config switch is off falls through to later checks. Paths outside the prefixes get
     * callback(true) at once, with no extras copied. If nothing matches inside the prefixes, query
     * parameters are copied into extras and then callback(true) is called. Only the riding branch
     * answers asynchronously.
     */
    fun routePath(
        request: UriRequest,
        requestCB: UriCallback,
        callback: (canRouter: Boolean) -> Unit
    ) {
        val sc = request.uri
        val path = sc.path ?: ""
        // Any path starting with /eb qualifies, /ebike included. The contains checks match
        // bikehome or bike_riding anywhere in the path.
        if (path.startsWith("/eb") || path.startsWith("/ebike") || path.startsWith("/moped")
            || path.startsWith("/ride") || path.startsWith("/ticket_buy") || path.contains("/bikehome")
            || path.contains("bike_riding")
        ) {

            if (path.contains("EBikeLightMemberHomeActivity") || path.contains("eb_lightmember_home")) {
                // 调度会员首页
                if (MopedFlutterConfigManager.isPageEnabled(
                        request.context,
                        MopedFlutterConfigManager.getMemberHomeKey()
                    )
                ) {
                    // Every decoded query key goes into the request extras. The Flutter params
                    // keep only pairs where neither the key nor the value is all digits. For
                    // example, from=home is passed, while id=123 or 5=x is dropped.
                    val params = HashMap<String, Any>()
                    val parameterNames = request.uri.queryParameterNames
                    if (request is DefaultUriRequest) {
                        for (key in parameterNames) {
                            val value = request.uri.getQueryParameter(key)
                            // Keys are decoded explicitly as UTF-8, so a key with a malformed
                            // percent escape makes URLDecoder throw.
                            val realKey = URLDecoder.decode(key, "UTF-8")
                            // getQueryParameter has already decoded the value, so it is used
                            // as is.
                            val realValue = value ?: ""
                            request.putExtra(realKey, realValue)
                            if (!TextUtils.isDigitsOnly(realKey) && !TextUtils.isDigitsOnly(
                                    realValue
                                )
                            ) {
                                params[realKey] = realValue
                            }
                        }
                    }
                    MopedFlutterRouter.openFlutterPage(
                        request.context,
                        "moped/business/moped_light_member_home_page",
                        params
                    )
                    // Completing here ends routing for this request, and the return skips the
                    // routePath lambda, so intercept adds nothing further.
                    requestCB.onComplete(UriResult.CODE_SUCCESS)
                    return
                }
            }

            if (path.contains("/moped/subscribe_order_list") || path.contains("eb_subscription_myservice")) {
                // 订阅列表
                if (MopedFlutterConfigManager.isPageEnabled(
                        request.context,
                        MopedFlutterConfigManager.getSubOrderListPage()
                    )
                ) {
                    val params = HashMap<String, Any>()
                    // Only the source and isRefresh fields are forwarded, as strings. Other fields
                    // and the query are ignored.
                    val attrMap = request.fields
                    if (attrMap.isNotEmpty()) {
                        attrMap.forEach {
                            if (it.key == "source") {
                                params["source"] = it.value.toString()
                            }
                            if (it.key == "isRefresh") { // 是否刷新
                                params["isRefresh"] = it.value.toString()
                            }
                        }
                    }
                    MopedFlutterRouter.openFlutterPage(
                        request.context,
                        "moped/business/moped_sub_order_list_page",
                        params
                    )
                    requestCB.onComplete(UriResult.CODE_SUCCESS)
                    return
                }
            }
            // Gated by the free-ride config switch. When the switch is off, the path falls through
            // to the later checks.
            if (path.contains("/moped/happy_ride_home")) {
                if (MopedFlutterConfigManager.isPageEnabled(
                        request.context,
                        MopedFlutterConfigManager.getFreeRideMainBuyKey()
                    )
                ) {
                    val params = HashMap<String, Any>()
                    val attrMap = request.fields
                    if (attrMap.isNotEmpty()) {
                        attrMap.forEach {
                            if (it.key == "source") {
                                params["pageSource"] = it.value.toString()
                            }
                        }
                    }
                    // Query parameters are added after the fields, so a query key named pageSource
                    // overrides the value taken from the source field.
                    val parameterNames = request.uri.queryParameterNames
                    if (request is DefaultUriRequest) {
                        for (key in parameterNames) {
                            val value = request.uri.getQueryParameter(key)
                            val realKey = URLDecoder.decode(key, "UTF-8")
                            val realValue = value ?: ""
                            params[realKey] = realValue
                        }
                    }

                    MopedFlutterRouter.openFlutterPage(
                        request.context,
                        "moped/business/moped_free_ride_buy_main_page",
                        params
                    )
                    requestCB.onComplete(UriResult.CODE_SUCCESS)
                    return
                }
            }
            // This branch has no config switch, so it handles every matching path that reaches it.
            // Only the source field is passed, renamed to pageSource.
            if (path.contains("/moped/happy_ride_list")) {
                val params = HashMap<String, Any>()
                val attrMap = request.fields
                if (attrMap.isNotEmpty()) {
                    attrMap.forEach {
                        if (it.key == "source") {
                            params["pageSource"] = it.value.toString()
                        }
                    }
                }
                MopedFlutterRouter.open(
                    request.context,
                    "moped/business/moped_free_ride_order_detail_page",
                    params
                )
                requestCB.onComplete(UriResult.CODE_SUCCESS)
                return
            }
            if (path.contains("/moped/violation_report") || path.contains("moped/business/report/violation")) {
                // 违停上报
                val params = HashMap<String, Any>()
                // Like the list branch, it has no switch and passes only the source field, as
                // pageSource.
                val attrMap = request.fields
                if (attrMap.isNotEmpty()) {
                    attrMap.forEach {
                        if (it.key == "source") {
                            params["pageSource"] = it.value.toString()
                        }
                    }
                }
                MopedFlutterRouter.open(
                    request.context,
                    "moped/business/report/violation",
                    params
                )
                requestCB.onComplete(UriResult.CODE_SUCCESS)
                return
            }

            if (path.contains("/moped/apply_park") || path.contains("moped/business/moped_apply_park_page")) {
                //申请停车

                if (MopedFlutterConfigManager.isPageEnabled(
                        request.context,
                        MopedFlutterConfigManager.getApplyParkKey()
                    )
                ) {
                    val params = HashMap<String, Any>()
                    // Only the lat and lng fields are forwarded. If the switch is off, the path
                    // ends in the native parameter copy at the end.
                    val attrMap = request.fields
                    if (attrMap.isNotEmpty()) {
                        attrMap.forEach {
                            if (it.key == "lat") {
                                params["lat"] = it.value.toString()
                            }
                            if (it.key == "lng") {
                                params["lng"] = it.value.toString()
                            }
                        }
                    }
                    MopedFlutterRouter.open(
                        request.context,
                        "moped/business/moped_apply_park_page",
                        params
                    )
                    requestCB.onComplete(UriResult.CODE_SUCCESS)
                    return
                }

            }

            if (path.contains("/moped/bike_card_buy_success")) {
                val queryParameters = HashMap<String, Any>()
                val parameterNames = request.uri.queryParameterNames
                for (key in parameterNames) {
                    val value = request.uri.getQueryParameter(key) ?: ""
                    queryParameters[key] = value
                }
                // FLAG_ACTIVITY_CLEAR_TOP is passed as a plain Int param named flag, next to the
                // query values. The page opens from the application context.
                queryParameters["flag"] = Intent.FLAG_ACTIVITY_CLEAR_TOP
                MopedFlutterRouter.openFlutterPage(
                    request.context.applicationContext,
                    "moped/bike_card_buy_success",
                    queryParameters
                )
                requestCB.onComplete(UriResult.CODE_SUCCESS)
                return
            }

            if (path.contains("/moped/business/htr_card_buying_index_page")) {
                // Copies the query the same way as the purchase-success branch, but adds no flag.
                val queryParameters = HashMap<String, Any>()
                val parameterNames = request.uri.queryParameterNames
                for (key in parameterNames) {
                    val value = request.uri.getQueryParameter(key) ?: ""
                    queryParameters[key] = value
                }
                MopedFlutterRouter.open(
                    request.context.applicationContext,
                    "moped/business/htr_card_buying_index_page",
                    queryParameters
                )
                requestCB.onComplete(UriResult.CODE_SUCCESS)
                return
            }

            if (path.contains("/ride/autoJump")) {
                // Completes with CODE_SUCCESS even when platform is missing or not numeric, so
                // nothing else handles /ride/autoJump.
                val platform = request.uri.getQueryParameter("platform")
                platform?.let {
                    // A non-numeric platform is skipped, as if it were absent.
                    val oauthPlatform = platform.toIntOrNull() ?: return@let
                    val userModuleService = UserServiceManager.getUserModuleService()
                    // When no user module service is available, the OAuth call is skipped without
                    // any error.
                    userModuleService?.customService?.openOauthPlatform(request.context, oauthPlatform)
                    val params = HashMap<String, String>()
                    params["oauthPlatform"] = oauthPlatform.toString()
                    request.uri.getQueryParameter("adSource")?.run {
                        params["adSource"] = this
                    }
                }
                requestCB.onComplete(UriResult.CODE_SUCCESS)
                return
            }

            if (path.contains("/moped/business/htr_my_card_page")) {
                MopedFlutterRouter.open(
                    request.context.applicationContext,
                    "moped/business/htr_my_card_page"
                )
                requestCB.onComplete(UriResult.CODE_SUCCESS)
                return
            }

            // Home entries are handled only when the context reports isEnabled. Otherwise they
            // fall to the generic branches below.
            if (request.context.isEnabled()) {
                when {
                    path.contains("/mopedhome") || path.contains("/moped/home") -> {
                        // An empty or missing sxq_location opens the native home and then the
                        // Flutter home on tab 1. Otherwise the map home opens with the query
                        // params, bizType 1 and then every request field, so fields overwrite
                        // same-named query keys and bizType.
                        val locationData = request.fields["sxq_location"] as String?
                        when (locationData.isNullOrEmpty()) {
                            true -> {
                                val map = HashMap<String, Any>()
                                map["selectTab"] = 1
                                MopedUriHandler.openHome(request.context)
                                MopedFlutterRouter.open(request.context, "hb/ride/page/home", map)
                            }

                            else -> {
                                val params = HashMap<String, Any>()
                                val parameterNames = request.uri.queryParameterNames
                                for (key in parameterNames) {
                                    val value = request.uri.getQueryParameter(key) ?: ""
                                    params[key] = value
                                }
                                params["bizType"] = "1"
                                request.fields.forEach { (key, value) ->
                                    params[key] = value.toString()
                                }
                                MopedFlutterRouter.open(
                                    request.context,
                                    "hb/ride/page/home_map",
                                    params
                                )
                            }
                        }
                        requestCB.onComplete(UriResult.CODE_SUCCESS)
                        return
                    }

                    request.context.isEnabled() && path.contains("/bikehome") -> {
                        // Reads the router's intent_extra bundle. With no bundle the values
                        // default to null and false, which selects the tab 0 home.
                        val bundle =
                            request.getField(Bundle::class.java, "com.sankuai.waimai.router.activity.intent_extra")
                        val recommendBike = bundle?.getString("key_near_bike_no")
                        val isRecommendBikeRed = bundle?.getBoolean("key_module_is_red", false)
                            ?: false
                        when {
                            recommendBike.isNullOrEmpty() && !isRecommendBikeRed -> {
                                val map = HashMap<String, Any>()
                                map["selectTab"] = 0
                                MopedUriHandler.openHome(request.context)
                                MopedFlutterRouter.open(request.context, "hb/ride/page/home", map)
                            }

                            else -> {
                                // Either a bike number or the red flag opens the map home. For
                                // example, key_near_bike_no=B1 with red false yields
                                // recommedBikeNo=B1 and bizType 0, and both overwrite any query
                                // keys of those names.
                                val params = HashMap<String, Any>()
                                val parameterNames = request.uri.queryParameterNames
                                for (key in parameterNames) {
                                    val value = request.uri.getQueryParameter(key) ?: ""
                                    params[key] = value
                                }
                                if (isRecommendBikeRed) {
                                    params["isRed"] = "1"
                                }
                                recommendBike?.let { params["recommedBikeNo"] = it }
                                params["bizType"] = "0"
                                MopedFlutterRouter.open(
                                    request.context,
                                    "hb/ride/page/home_map",
                                    params
                                )
                            }
                        }
                        requestCB.onComplete(UriResult.CODE_SUCCESS)
                        return
                    }
                }

            }

            when {
                path.contains("moped/business/moped_search_new_list_page") -> {
                    // toQueryMap keeps the query order and turns null values into empty strings.
                    MopedFlutterRouter.open(
                        request.context,
                        "moped/business/moped_search_new_list_page",
                        request.uri.toQueryMap()
                    )
                    requestCB.onComplete(UriResult.CODE_SUCCESS)
                    return
                }

                path.contains("/moped/riding") || path.contains("bike_riding") -> {
                    // The gray answer can arrive later, so this branch returns at once and every
                    // completion happens inside the callback.
                    GalileoGrayUtil.confirmUnlockGray(object : IGrayCallBack {
                        override fun onGrayResult(enable: Boolean) {
                            if (enable) {
                                // 骑行页
                                val params = HashMap<String, Any>()
                                val sc = request.uri
                                if (sc != null) {
                                    val keySet = sc.queryParameterNames
                                    if (keySet != null && keySet.isNotEmpty()) {
                                        for (key in keySet) {
                                            val value = request.uri.getQueryParameter(key) ?: ""
                                            params[key] = value
                                        }
                                    }
                                }
                                // Fields are added after the query, so a field overrides a query
                                // key of the same name.
                                val stringStringMap = request.fields
                                if (stringStringMap != null && stringStringMap.isNotEmpty()) {
                                    stringStringMap.forEach {
                                        params[it.key] = it.value.toString()
                                    }
                                }

                                // /moped/riding is tested first, so a path containing both markers
                                // gets businessType 1.
                                if (path.contains("/moped/riding")) {
                                    params["businessType"] = 1
                                } else if (path.contains("bike_riding")) {
                                    params["businessType"] = 0
                                }

                                MopedFlutterRouter.openRidingActivity(
                                    request.context,
                                    "hb/ride/page/riding_surface",
                                    params
                                )

                                val context = request.context

                                // 一键开锁close unlock页面
                                if (context is Activity) {
                                    // fromUnlock may come from either the query or the fields.
                                    // When it is present, the calling activity is finished after
                                    // the riding page opens.
                                    if (params.containsKey("fromUnlock")) {
                                        context.finish()
                                    }

                                }
                                requestCB.onComplete(UriResult.CODE_SUCCESS)
                            } else {
                                // Gray miss: decoded query keys are copied into extras and routing
                                // continues through callback(true), as for other unhandled paths.
                                val sc = request.uri
                                val keySet = sc.queryParameterNames
                                if (request is DefaultUriRequest) {
                                    for (key in keySet) {
                                        val value = request.uri.getQueryParameter(key)
                                        request.putExtra(
                                            URLDecoder.decode(key, "UTF-8"),
                                            value ?: ""
                                        )
                                    }
                                }
                                callback.invoke(true)
                            }
                        }
                    })
                    return
                }
            }

            // 打开Native页面参数处理。
            val sc = request.uri
            // Fallback for prefixed paths that no branch handled. Decoded keys and their values
            // become extras, but only on a DefaultUriRequest.
            val keySet = sc.queryParameterNames
            if (request is DefaultUriRequest) {
                for (key in keySet) {
                    val value = request.uri.getQueryParameter(key)
                    request.putExtra(
                        URLDecoder.decode(key, "UTF-8"),
                        value ?: ""
                    )
                }
            }
        }
        // Also reached directly for paths outside the prefixes.
        callback.invoke(true)
    }
}

/**
 * Uri 中所有 ?xxx=xxx 形式参数放到 Map 中
 */
private fun Uri.toQueryMap(): Map<String, Any> {
    // The LinkedHashMap keeps the query names in the order the Uri returns them.
    val parmsMap = linkedMapOf<String, Any>()
    val names = queryParameterNames
    if (names != null) {
        for (key in names) {
            //约定：null的值为空串
            parmsMap[key] = getQueryParameter(key) ?: ""
        }
    }
    return parmsMap
}
