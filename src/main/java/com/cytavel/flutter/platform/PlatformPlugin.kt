/*
 * Answers calls from Flutter on the "platform/platform_plugin" method channel with data held by
 * native app components: the environment, the last login account, common request parameters,
 * WeChat availability, a mini program launch and the current user id. register binds a new handler
 * to the channel and also registers three other plugins with the same registrar. onMethodCall
 * dispatches on the method name, each branch replies through result, and unknown names get
 * notImplemented.
 */
package com.cytavel.flutter.platform

import android.content.Context
import android.content.pm.PackageInfo

import com.cytavel.android.moped.middle.api.environment.MopedComponent
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.flutter.platform.plugin.ContextPlugin
import com.cytavel.flutter.platform.plugin.CryptoPlugin
import com.cytavel.flutter.platform.plugin.TcpEventPlugin
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.FetchProxy
import com.cytavel.networking.utils.VersionUtils
import com.cytavel.platform.service.common.wxservice.IWXService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * Platform Plugin 提供平台相关的一些方法
 */
public class PlatformPlugin(private val registrar: PluginRegistry.Registrar) : MethodChannel.MethodCallHandler {
    companion object {
        /**
         * Plugin registration.
         */
        @JvmStatic
        public fun register(registrar: PluginRegistry.Registrar): Unit {
            // The channel name must match the one used on the Dart side, or calls never reach this
            // handler.
            MethodChannel(registrar.messenger(), "platform/platform_plugin")
                    .setMethodCallHandler(PlatformPlugin(registrar))
            TcpEventPlugin.register(registrar)
            ContextPlugin.register(registrar)
            CryptoPlugin.register(registrar)
        }
    }

    /**
     * Every branch runs synchronously and replies before returning.
     */
    public override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when {
            call.method == "getCurrentEnv" -> {
                result.success(MopedComponent.getInstance().env)
            }
            call.method == "getLastLoginAccount" -> {
                result.success(DBAccessor.getInstance().userDBAccessor.lastLoginAccount)
            }
            call.method == "getBodyParams" -> {
                // 获取一些基础参数
                val appVersion = VersionUtils.getAppVersion(FetchProxy.context)
                val systemCode = FetchProxy.config.platformCode
                val token = FetchProxy.config.authInfoProvider.token
                val ticket = FetchProxy.config.authInfoProvider.ticket
                val sysTag = FetchProxy.config.baseUrl
                // Coordinates are sent as strings, so Dart receives for example "31.2" rather than
                // a double.
                val lat: String = LocationManager.getInstance().curLatLng.latitude.toString()
                val lon: String = LocationManager.getInstance().curLatLng.longitude.toString()
                // Falls back to the last known code when the current one is null or empty. For
                // example, curAdCode "" returns lastAdCode, while a current code of "310100" is
                // used as is.
                val adCode = if (LocationManager.getInstance().curAdCode.isNullOrEmpty()) {
                    LocationManager.getInstance().lastAdCode
                } else {
                    LocationManager.getInstance().curAdCode
                }
                val cityCode = if (LocationManager.getInstance().curCityCode.isNullOrEmpty()) {
                    LocationManager.getInstance().lastCityCode
                } else {
                    LocationManager.getInstance().curCityCode
                }
                result.success(mapOf(
                        "appVersion" to appVersion,
                        "systemCode" to systemCode,
                        "token" to token,
                        "ticket" to ticket,
                        "sysTag" to sysTag,
                        "lat" to lat,
                        "lon" to lon,
                        "adCode" to adCode,
                        "cityCode" to cityCode
                ))
            }
            call.method == "isWechatAvailable" -> {
                val isAvailable = isWechatInstalled(registrar.context())
                result.success(isAvailable)
            }
            call.method == "launchMiniProgram" -> {
                // Missing arguments become "" for id and path and 0 for type.
                val id = call.argument<String>("id") ?: ""
                val page = call.argument<String>("path") ?: ""
                val env = call.argument<Int>("type") ?: 0
                val wxService = HelloRouter.getService(IWXService::class.java)
                // If no IWXService is found, nothing is launched, but the call still succeeds with
                // null.
                wxService ?. launchMiniProgram(registrar.context(), id, page, env)
                result.success(null)
            }
            call.method == "getUserId" -> {
                result.success(getUserId())
            }
            else ->
                result.notImplemented()
        }
    }

    /**
     * Scans the installed package list for an exact WeChat package name match; a null list returns
     * false.
     */
    fun isWechatInstalled(context: Context): Boolean {
        val packageManager = context.packageManager
        val pinfo: List<PackageInfo>? = packageManager.getInstalledPackages(0)
        pinfo?.let {
            val pinfoSize = pinfo.size
            for (i in 0 until pinfoSize) {
                if (pinfo[i].packageName == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Reads the user id from shared preferences under "key_user_id" plus the current user's guid.
     * For example, guid "g1" uses key "key_user_id" + "g1". A null context, a missing value or any
     * exception gives "".
     */
    fun getUserId(): String = try {
        registrar.context()?.let {
            SPHandle.newInstance(it).getString("key_user_id" +
                DBAccessor.getInstance().userDBAccessor.userGuid, "")
        } ?: ""
    } catch (ex: Exception) {
        ""
    }
}
