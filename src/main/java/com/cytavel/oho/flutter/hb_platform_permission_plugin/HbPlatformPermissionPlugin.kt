/*
 * Bridges a Flutter method channel to native permission requests. Each call is first checked
 * against the attached activity, and its optional arguments are read with fallbacks. The method
 * name then chooses a free-form request or a typed one. Both go through
 * OhoPermissionUtil.requestPermission and answer Flutter with a map from buildResultMap once the
 * callback fires. The PlatformPermission that comes back is kept in permission and released when
 * the activity detaches. The ActivityAware hooks set activity and clear it on full detachment.
 */
package com.cytavel.oho.flutter.hb_platform_permission_plugin

import android.app.Activity
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class HbPlatformPermissionPlugin : FlutterPlugin, ActivityAware, MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel
    /**
     * Latest session returned by OhoPermissionUtil. It is null when nothing needed asking or the
     * request took the direct AndPermission route.
     */
    private var permission: PlatformPermission? = null
    private var activity: Activity? = null

    /**
     * Reply sent to Flutter: a granted flag plus the two lists. Either list may be null, e.g.
     * deniedPermissions is null on a grant.
     */
    private fun buildResultMap(granted: Boolean, grantedPermissions: List<String>?, deniedPermissions: List<String>?): Map<String, Any?> =
        hashMapOf("granted" to granted, "grantedPermissions" to grantedPermissions, "deniedPermissions" to deniedPermissions)

    private fun createCallback(result: Result): PlatformPermissionCallback =
        object : PlatformPermissionCallback {
            override fun onGranted(permissions: List<String>) {
                super.onGranted(permissions)
                result.success(buildResultMap(true, permissions, null))
            }

            // Denials still reply through success with granted false, so Flutter receives a map
            // rather than an error. The second argument becomes grantedPermissions and the first
            // becomes deniedPermissions.
            override fun onDenied(denied: List<String>?, granted: List<String>?) {
                super.onDenied(denied, granted)
                result.success(buildResultMap(false, granted, denied))
            }
        }

    private fun releasePermission() {
        permission?.release()
        permission = null
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "hb_platform_permission_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Answers with an error and stops unless an activity is attached and not finishing, because
        // both request paths below dereference it with !!.
        activity?.also {
            if (it.isFinishing) return result.error("NO_ACTIVITY", "No active activity", null)
        } ?: return result.error("NO_ACTIVITY", "No active activity", null)

        var permissionConfig: PermissionConfig? = null

        // Each argument read is wrapped so a value of the wrong type falls back instead of
        // throwing. The fallbacks are null texts, an empty list, and isOnlyApply true.
        val hint = try {
            call.argument<String?>("topTitle")
        } catch (_: Exception) {
            null
        }

        val rationale = try {
            call.argument<String?>("topContent")
        } catch (_: Exception) {
            null
        }

        val permissions = try {
            call.argument<List<String>?>("permissions") ?: emptyList()
        } catch (_: Exception) {
            emptyList()
        }

        val isOnlyApply = try {
            call.argument<Boolean?>("isOnlyApply") ?: true
        } catch (_: Exception) {
            true
        }

        when (call.method) {
            "request" -> {
                // Free-form request with no type, so the given list is used. isOnlyApply chooses
                // between the direct AndPermission route and a lifecycle-bound PlatformPermission.
                // An empty list is reported as granted at once.
                val requestConfig = PermissionConfig(null).apply {
                    this.hint = hint
                    this.rationale = rationale
                    this.permissions = ArrayList(permissions)
                }
                permission = OhoPermissionUtil.requestPermission(
                    this@HbPlatformPermissionPlugin.activity!!,
                    requestConfig, isOnlyApply, createCallback(result)
                )
            }
            "requestAudioPermission" -> {
                permissionConfig = PermissionConfig(PermissionType.AudioPermission)
            }
            "requestCameraPermission" -> {
                permissionConfig = PermissionConfig(PermissionType.CameraPermission)
            }
            "requestLocationPermission" -> {
                permissionConfig = PermissionConfig(PermissionType.LocationPermission)
            }
            "requestStoragePermission" -> {
                permissionConfig = PermissionConfig(PermissionType.StoragePermission)
            }
            else -> {
                // Unknown methods leave permissionConfig null, so the typed block below is
                // skipped.
                result.notImplemented()
            }
        }

        // Typed requests pass onlyApply as false and use the type's own permission list. The
        // permissions and isOnlyApply arguments play no part here.
        permissionConfig?.also {
            it.hint = hint
            it.rationale = rationale
            permission = OhoPermissionUtil.requestPermission(
                this@HbPlatformPermissionPlugin.activity!!,
                it, false, createCallback(result)
            )
        }

    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * Releases the running session on a config change but keeps activity until reattachment
     * replaces it.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        releasePermission()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        // Releases the stored session, then drops the activity so later calls are rejected by the
        // check in onMethodCall.
        releasePermission()
        activity = null
    }
}
