/*
 * Maps API names to permission scopes with dialog texts, and marks scopes granted when Android
 * already holds their permissions. initConfig fills configMap from string resources, and
 * getConfigurationList expands it into one Config per API while stripping Bluetooth permissions
 * from LocalAuthPermissionManager.b_3 entries. checkPermission sets "scope.<name>" to true for
 * each scope whose listed permissions are all held. Per-app dialog texts and the current app id
 * live in companion state that the dialog classes read.
 */
package com.cytavel.bifrost.manager

import android.Manifest.permission as Permission
import android.content.Context
import android.util.Log
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.ariver.permission.service.LocalAuthPermissionManager
import com.cytavel.hellobikeatlas.R
import com.mpaas.mriver.base.permission.Config
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy
import com.mpaas.mriver.base.proxy.ApiPermissionConfigProxy
import com.yanzhenjie.permission.AndPermission

class CustomApiPermissionConfigProxy : ApiPermissionConfigProxy {
    /**
     * Rewrites each of the four listed entries in place, keeping every permission except BLUETOOTH
     * and BLUETOOTH_ADMIN; missing or empty entries are left untouched, so repeated calls change
     * nothing further.
     */
    private fun fixBluetooth() {
        val back = { keyName: String ->
            val apis = LocalAuthPermissionManager.b_3[keyName]
            if (apis != null && apis.isNotEmpty()) {
                LocalAuthPermissionManager.b_3[keyName] = apis.filter {
                    it != Permission.BLUETOOTH && it != Permission.BLUETOOTH_ADMIN
                }.toTypedArray()
            }

        }

        back("enableBluetooth")
        back("connectBLEDevice")
        back("openBluetoothAdapter")
        back("getBeacons")
    }

    override fun getConfigurationList(): MutableList<Config> {
        val configList = mutableListOf<Config>()
        // For example, the album entry with two APIs yields Config("saveImage", "album", "album")
        // and Config("saveVideosToPhotosAlbum", "album", "album"); an empty configMap yields an
        // empty list.
        configMap.forEach {
            it.value.api.forEach { api ->
                configList.add(Config(api, it.key, it.key))
            }
        }

        fixBluetooth()

        return configList
    }

    companion object {
        const val CAMERA = "camera"
        const val ALBUM = "album"
        const val LOCATION = "location"
        private const val BLUETOOTH = "bluetooth"
        private const val CONTACT = "contact"
        const val AUDIO_RECORD = "audioRecord"
        private const val MAIN_CITY = "mainCity"
        const val FILE = "file"
        private const val CLIP_BOARD = "clipBoard"
        private const val TA_TB_AUTH = "ta_tb_auth"
        private const val USERINFO = "userInfo"
        private const val ALIRUN = "alirun"
        private const val ADDRESS = "address"
        private const val INVOICE_TITLE = "invoiceTitle"
        /**
         * 权限配置
         */
        val configMap = mutableMapOf<String, PermissionConfig>()

        /**
         * 某个小程序的二次确认框配置
         */
        val appDialogConfig = mutableMapOf<String, HashMap<String, PermissionConfig>>()

        /**
         * Written by CustomAuthDialogProxy.interceptPermission and read by CustomPermissionDialog
         * to pick per-app dialog texts; null means no app-specific texts are used.
         */
        var currentAppId: String? = null

        /**
         * Set only by checkPermission after both guards pass, so the one-argument overload
         * re-checks the last app that was actually processed.
         */
        private var lastAppId: String? = null

        /**
         * Insertion-ordered table from scope name to the Android permissions that must all be held
         * before checkPermission grants that scope.
         */
        private val scopeMap = linkedMapOf<String, Array<String>>().apply {
            put(CAMERA, arrayOf(Permission.CAMERA))
            put(
                ALBUM,
                arrayOf(
                    Permission.WRITE_EXTERNAL_STORAGE,
                    Permission.READ_EXTERNAL_STORAGE
                )
            )
            put(
                LOCATION,
                arrayOf(
                    Permission.ACCESS_FINE_LOCATION,
                    Permission.ACCESS_COARSE_LOCATION
                )
            )
            put(AUDIO_RECORD, arrayOf(Permission.RECORD_AUDIO))
            put(FILE, arrayOf(Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE))

            put(BLUETOOTH, arrayOf())
            put(CONTACT, arrayOf())
            put(MAIN_CITY, arrayOf())
            put(CLIP_BOARD, arrayOf())
            put(TA_TB_AUTH, arrayOf())
            put(ALIRUN, arrayOf())
            put(INVOICE_TITLE, arrayOf())
            put(ADDRESS, arrayOf())
            put(USERINFO, arrayOf())

        }

        /**
         * Does nothing until a two-argument call has succeeded, because lastAppId stays null until
         * then.
         */
        fun checkPermission(context: Context) {
            checkPermission(lastAppId, context)
        }

        /**
         * 检查系统权限是否已开启，已开启则将对应 scope 设为已授权
         */
        fun checkPermission(appId: String?, context: Context) {
            // Returns early while configMap is empty, so no scope is granted until initConfig has
            // filled it.
            if (appId.isNullOrEmpty()) return
            if (configMap.isEmpty()) return
            Log.d("ConfigProxy" ,"checkPermission")
            lastAppId = appId
            val apiConfigProxy = RVProxy.get(ApiPermissionConfigManagerProxy::class.java)
            // This loop only grants; a scope whose permissions were revoked is not set back to
            // false here. For example, with CAMERA held, app "a" gets "scope.camera" set to true.
            scopeMap.forEach { (scope, perms) ->
                //没有系统权限的 scope 是空数组，交由授权弹窗确认
                if (perms.isNotEmpty() && AndPermission.hasPermissions(
                        context,
                        *perms
                    )
                ) {
                    apiConfigProxy.setPermissionState(appId, "scope.$scope", true)
                }
            }
        }

        fun initAppDialogConfig(
            appId: String,
            config: HashMap<String, PermissionConfig>
        ) {
            // Replaces any earlier map for the same app id rather than merging with it.
            appDialogConfig[appId] = config
        }


        fun initConfig(context: Context) {
            Log.d("ConfigProxy" ,"initConfig")
            // Clearing first makes repeated calls rebuild the map from the current resources
            // instead of accumulating entries.
            configMap.clear()
            configMap[CAMERA] = PermissionConfig(
                context.getString(R.string.permission_title_camera),
                context.getString(R.string.permission_desc_camera),
                arrayOf("scan")
            )
            configMap[ALBUM] = PermissionConfig(
                context.getString(R.string.permission_title_storage),
                context.getString(R.string.permission_desc_storage),
                arrayOf("saveImage", "saveVideosToPhotosAlbum")
            )
            configMap[LOCATION] = PermissionConfig(
                context.getString(R.string.permission_title_location),
                context.getString(R.string.bifrost_permission_location),
                arrayOf("getLocation", "getCurrentLocation")
            )

            configMap[AUDIO_RECORD] = PermissionConfig(
                context.getString(R.string.permission_title_audio),
                context.getString(R.string.permission_desc_audio),
                arrayOf("startAudioRecord")
            )

            configMap[FILE] = PermissionConfig(
                context.getString(R.string.permission_title_storage),
                context.getString(R.string.permission_desc_storage),
                arrayOf("saveFile", "getFileInfo")
            )
        }
    }


}
