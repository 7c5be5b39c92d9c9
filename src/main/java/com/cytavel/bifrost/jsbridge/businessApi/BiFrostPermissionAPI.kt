/*
 * Serves permission-related requests from a tiny app, dispatching on params "method". It can check
 * whether location permission is granted or location services are enabled, show a dialog
 * requesting location, camera, album or audio-record permission, or hand "checkPermission" to
 * PermissionUtils. The dialog methods answer asynchronously through a listener, and on a grant
 * they also record "scope.<name>" as granted for the tiny app in the container's permission
 * config. A method that matches none of the branches gets no callback at all. An exception thrown
 * while handling the request yields a failure object with the exception message.
 */
package com.cytavel.bifrost.jsbridge.businessApi

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.provider.Settings
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.businessApi.permission.PermissionUtils
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.bundlelibrary.permission.OnPermissionListener
import com.cytavel.bundlelibrary.permission.PermissionHelper
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy
import com.yanzhenjie.permission.AndPermission

/**
 * Each dialog request is identified by a scope name that sets both the response key and the
 * recorded permission scope.
 */
@BifrostService(name = "bifrostPermission")
class BiFrostPermissionAPI: BaseBiFrostPlugin() {

    /**
     * Reads the dialog text from params and requests the given permissions, answering with a
     * "<scope>Authorized" flag; for example, scope "camera" yields the key "cameraAuthorized". If
     * "popTitle" or "popContent" is missing, the cast to String throws before any dialog appears,
     * and doAction's catch reports failure.
     */
    private  fun showPermissionDialog(
        context: Context,
        tinyAppId: String?,
        params: JSONObject,
        scope: String,
        permissions: List<String>,
        callback: (JSONObject) -> Unit
    ) {
        val popTitle = params["popTitle"] as String
        val popContent = params["popContent"] as String
        val permissionListener = object : OnPermissionListener {

            override fun onPermissionDenied() {
                val jsonObject = JSONObject()
                // A denial still reports success true; only the Authorized flag is false. Nothing
                // is written to the permission config in this case.
                jsonObject["${scope}Authorized"] = false
                jsonObject["success"] = true
                jsonObject["message"] = "未授权权限"
                callback.invoke(jsonObject)
            }

            override fun onPermissionGranted() {
                // The grant is stored under "scope." plus the scope name, e.g. "scope.location",
                // for this tinyAppId before the tiny app is told.
                RVProxy.get(ApiPermissionConfigManagerProxy::class.java)
                    .setPermissionState(tinyAppId, "scope.${scope}", true)
                val jsonObject = JSONObject().apply {
                    put("${scope}Authorized", true)
                    put("success", true)
                    put("message", "已授权权限")
                }
                callback.invoke(jsonObject)
            }
        }
        PermissionHelper.request(
            context, popTitle, popContent, permissionListener, true, *permissions.toTypedArray()
        )
    }

    override fun onInitialized() { }

    override fun onFinalized() { }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // method is an untyped value; the == comparisons below use equals, so only string
            // values can match a branch.
            val method = params["method"]
            // Fine and coarse location are checked together, without showing any dialog.
            if (method == "hasLocationPermission") {
                //检查定位权限
                val hasPermission =
                    AndPermission.hasPermissions(
                        context as Context,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                val jsonObject = JSONObject().apply {
                    put("hasLocationPermission", hasPermission)
                    put("success", true)
                    put("message", if (hasPermission) "已授权定位权限" else "未授权定位权限")
                }
                callback.invoke(jsonObject)
            } else if (method == "showLocationPermissionDialog") {
                //显示定位权限对话框
                showPermissionDialog(
                    context, tinyAppId, params, "location", listOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                ) { callback.invoke(it) }
            } else if (method == "showCameraPermissionDialog") {
                //显示相机权限对话框
                showPermissionDialog(
                    context, tinyAppId, params, "camera",
                    listOf(Manifest.permission.CAMERA)
                ) {
                    callback.invoke(it)
                }
            } else if (method == "showAlbumPermissionDialog") {
                //显示相册权限对话框
                showPermissionDialog(
                    context, tinyAppId, params, "album", listOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    callback.invoke(it)
                }
            } else if (method == "showAudioRecordPermissionDialog") {
                //显示录音权限对话框
                showPermissionDialog(
                    context, tinyAppId, params, "audioRecord",
                    listOf(Manifest.permission.RECORD_AUDIO)
                ) {
                    callback.invoke(it)
                }
            } else if (method == "isLocationEnabled") { //是否已开启定位能力
                var locationEnabled = false
                try {
                    // Every location mode other than off, including battery-saving and
                    // device-only, counts as enabled.
                    locationEnabled = Settings.Secure.getInt(
                        context.contentResolver, Settings.Secure.LOCATION_MODE
                    ) != Settings.Secure.LOCATION_MODE_OFF
                } catch (e: Settings.SettingNotFoundException) {
                    //判断Gps是否可用
                    try {
                        // This fallback runs only when the location-mode setting is missing, and
                        // it checks only the GPS provider.
                        val manager =
                            context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        locationEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    } catch (e: Exception) {
                        locationEnabled = false
                    }
                }
                val jsonObject = JSONObject().apply {
                    put("isLocationEnabled", locationEnabled)
                    put("success", true)
                    put("message",  if (locationEnabled) "已开启定位能力" else "未开启定位能力")
                }
                callback.invoke(jsonObject)
            } else if (method == "checkPermission") { //权限是否授权
                // PermissionUtils sends its own response through the callback passed here.
                PermissionUtils.checkPermission(context, tinyAppId, params, callback)
            }
        } catch (e: Exception) {
            // This catch only covers exceptions thrown while doAction itself is running.
            val jsonObject = JSONObject().apply {
                put("success", false)
                put("message", "出错拉")
                put("exception", e.message)
            }
            callback.invoke(jsonObject)
        }
    }
}
