/*
 * A React Native bridge module that lets JavaScript check and request device permissions for a
 * page, identified by a pageId that RNContainerUtil resolves to an Activity. The check methods
 * resolve their Promise with a Boolean, or a map for audio. Most of them turn a missing page, an
 * unknown code or a thrown exception into false rather than a rejection. The request methods
 * switch to the Activity's UI thread before starting a platform prompt, and they resolve only when
 * that prompt's callback fires. The integer constants are the codes JavaScript passes to
 * hasPermission to choose which check runs.
 */
package com.cytavel.hlphrn.bridge.permission

import android.Manifest
import android.content.Context
import android.location.LocationManager
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import com.cytavel.rn.middle.common.RNContainerUtil
import com.cytavel.rn.middle.common.ext.optString
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.ui.floatwindow.permission.VehiclePermissionUtils
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission

@Keep
class PermissionModule(context: ReactApplicationContext?) : ReactContextBaseJavaModule(context) {
    companion object {
        const val NAME = "PermissionModule"
        /**
         * Codes accepted by hasPermission; any other value, such as 6 or 0, falls through to the
         * else branch and yields false.
         */
        const val PERMISSION_LOCATION = 1
        const val PERMISSION_LOCATION_BACKGROUND = 2
        const val PERMISSION_GPS = 3
        const val PERMISSION_MICROPHONE = 4
        const val PERMISSION_FLOAT_WINDOW = 5  // 悬浮窗权限
    }

    override fun getName(): String = NAME

    /**
     * Never rejects: a null type, a page that can't be found, an unknown code or any exception
     * inside runCatching all resolve false. For example, type 3 with a found page resolves the GPS
     * provider's enabled state.
     */
    @ReactMethod
    fun hasPermission(
        pageId: String?,
        permissionType: Int?,
        returnFun: Promise
    ) {
        runCatching {
            // The Activity is looked up only when a type was given, and a null pageId is looked up
            // as an empty string.
            val pageContext = permissionType
                ?.let { RNContainerUtil.getActivity(pageId ?: "") }

            pageContext?.let { context ->
                permissionType?.let { type -> realCheckPermission(context, type) }
            } ?: false
        }.let { result ->
            returnFun.resolve(result.getOrDefault(false))
        }
    }

    /**
     * Maps a permission code to the matching delegate or utility check, each evaluated against the
     * page's Activity rather than the application context.
     */
    private fun realCheckPermission(pageContext: Context, permissionType: Int): Boolean {
        return when (permissionType) {
            PERMISSION_LOCATION -> VehiclePermissionDelegate.hasLocationPermission(pageContext)

            PERMISSION_LOCATION_BACKGROUND -> VehiclePermissionDelegate.hasBackgroundLocationPermission(
                pageContext
            )

            // This reports whether the GPS location provider is switched on, which is a device
            // setting rather than a runtime permission.
            PERMISSION_GPS -> {
                val lm = pageContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                return gps
            }

            PERMISSION_MICROPHONE -> VehiclePermissionDelegate.hasRecordAudioPermission(pageContext)

            PERMISSION_FLOAT_WINDOW -> VehiclePermissionUtils.checkPermission(pageContext)

            else -> false
        }
    }

    /**
     * No Promise is involved, so JavaScript gets no signal when the page is missing and the method
     * returns silently.
     */
    @ReactMethod
    fun goAppSettingPage(pageId: String) {
        val activity = RNContainerUtil.getActivity(pageId) ?: return
        AndPermission.with(activity).runtime().setting().start()
    }

    /**
     * pageId is read from the params map; if the page is absent or is not a FragmentActivity, the
     * call rejects with the page-not-found message.
     */
    @ReactMethod
    fun requestAudioPermission(params: ReadableMap, promise: Promise) {
        val pageId = params.optString("pageId")
        val activity = RNContainerUtil.getActivity(pageId ?: "") as? FragmentActivity
        if (activity != null) {
            activity.runOnUiThread {
                // The try only guards starting the request on the UI thread; the Boolean granted
                // result arrives later through the callback.
                try {
                    PlatformPermission.create().requestAudio(activity, "", "") { granted ->
                        promise.resolve(granted)
                    }
                } catch (e: Exception) {
                    promise.reject("REQUEST_PERMISSION_ERROR", "请求录音权限失败: ${e.message}")
                }
            }
        } else {
            promise.reject("REQUEST_PERMISSION_ERROR", "找不到页面")
        }
    }

    /**
     * Checks RECORD_AUDIO against the application context, so params is not consulted; authStatus
     * is always written as 0.
     */
    @ReactMethod
    fun hasAudioPermission(params: ReadableMap, promise: Promise) {
        try {
            val hasPermission = AndPermission.hasPermissions(
                reactApplicationContext,
                Manifest.permission.RECORD_AUDIO
            )

            val result = WritableNativeMap().apply {
                putBoolean("hasPermission", hasPermission)
                putInt("authStatus", 0)
            }

            promise.resolve(result)
        } catch (e: Exception) {
            promise.reject("CHECK_PERMISSION_ERROR", "检查录音权限失败: ${e.message}")
        }
    }

    /**
     * reject is called with the message as its only argument; on success the UI-thread request
     * resolves with the granted flag.
     */
    @ReactMethod
    fun requestFloatWindowPermission(pageId: String?, returnFun: Promise) {
        val activity = RNContainerUtil.getActivity(pageId ?: "") as? FragmentActivity
            ?: run {
                returnFun.reject("找不到页面")
                return
            }

        activity.runOnUiThread {
            VehiclePermissionUtils.requestPermissionV2(activity) { granted ->
                returnFun.resolve(granted)
            }
        }
    }

    /**
     * Resolves false instead of rejecting when the page is missing or anything throws, so
     * JavaScript sees a plain Boolean either way.
     */
    @ReactMethod
    fun requestAlwaysLocationPermission(
        pageId: String?,
        defaultTitle: String?,
        defaultSubTitle: String?,
        triggerScene: String?,
        promise: Promise
    ) {
        val activity = RNContainerUtil.getActivity(pageId ?: "") as? FragmentActivity
        if (activity == null) {
            promise.resolve(false)
            return
        }

        activity.runOnUiThread {
            try {
                // 如果已有永久定位权限，直接回调成功
                if (VehiclePermissionDelegate.hasBackgroundLocationPermission(activity)) {
                    promise.resolve(true)
                    return@runOnUiThread
                }

                // 使用 Android 原生代理来请求权限
                val permissionDelegate = DriverLocalPermissionDelegate(
                    activity,
                    object : DriverLocalPermissionDelegate.PermissionCallback {
                        // Only onUserAllowPermissions yields true; showing the settings dialog
                        // resolves false at once, without waiting for the user to come back from
                        // settings.
                        override fun onUserAllowPermissions() {
                            promise.resolve(true)
                        }

                        override fun onUserDenied() {
                            promise.resolve(false)
                        }

                        override fun onShowPermissionSettingDialog() {
                            promise.resolve(false)
                        }
                    })

                // The scene key and the 1 are fixed here; the default title and subtitle are used
                // only when JavaScript passes null.
                permissionDelegate.checkDriverLocationPermissionWithDefault(
                    "clickNoOrderAutoReceiveOpen",
                    1,
                    defaultTitle ?: "请开启定位权限",
                    defaultSubTitle ?: "请开启始终允许定位权限，否则无法接单",
                    hashMapOf<String, String>()
                )
            } catch (e: Exception) {
                promise.resolve(false)
            }
        }
    }
}
