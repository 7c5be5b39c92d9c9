package com.cytavel.bifrost.jsbridge.businessApi.permission

import android.Manifest
import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.yanzhenjie.permission.AndPermission

/**
 * The "checkPermission" method of the bifrostPermission bridge: tells whether the system permissions
 * of params.scope (the scopes the bridge's dialogs ask for) are all held, without asking for them.
 */
object PermissionUtils {

    private val scopePermissions = mapOf(
        "location" to arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
        "camera" to arrayOf(Manifest.permission.CAMERA),
        "album" to arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
        "audioRecord" to arrayOf(Manifest.permission.RECORD_AUDIO)
    )

    fun checkPermission(context: Context, tinyAppId: String?, params: JSONObject, callback: (JSONObject) -> Unit) {
        val scope = params.getString("scope")
        val permissions = scopePermissions[scope]
        if (permissions == null) {
            callback.invoke(JSONObject().fluentPut("success", false).fluentPut("message", "unknown scope: $scope"))
            return
        }
        val granted = AndPermission.hasPermissions(context, *permissions)
        callback.invoke(JSONObject().fluentPut("${scope}Authorized", granted).fluentPut("success", true))
    }
}
