// Stand-in for the platform permission helper (com.yanzhenjie.platform), which no registry serves:
// the members its callers use. Each request hands on to the served runtime permission library
// (AndPermission); the titles and texts that would explain a request are not shown here.
package com.yanzhenjie.platform

import android.Manifest
import android.content.Context
import com.yanzhenjie.permission.AndPermission

/** One permission request; d() releases it, after which its answer is dropped. */
class PlatformPermission private constructor() {

    private var callback: PlatformPermissionCallback? = null

    /** Asks for permissions, with a title and a text explaining why. */
    fun a(context: Context, title: String?, content: String?, callback: PlatformPermissionCallback,
          vararg permissions: String): PlatformPermission = request(context, callback, *permissions)

    /** Asks for the microphone. */
    fun a(context: Context, title: String?, content: String?, callback: PlatformPermissionCallback): PlatformPermission =
        request(context, callback, Manifest.permission.RECORD_AUDIO)

    /** Asks for the storage. */
    fun b(context: Context, title: String?, content: String?, callback: PlatformPermissionCallback): PlatformPermission =
        request(context, callback, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /** Asks for the storage, with the default texts. */
    fun b(context: Context, callback: PlatformPermissionCallback): PlatformPermission = b(context, null, null, callback)

    /** Asks for the location. */
    fun c(context: Context, title: String?, content: String?, callback: PlatformPermissionCallback): PlatformPermission =
        request(context, callback, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** Asks for the camera. */
    fun d(context: Context, title: String?, content: String?, callback: PlatformPermissionCallback): PlatformPermission =
        request(context, callback, Manifest.permission.CAMERA)

    /** Releases the request: an answer that comes later reaches no callback. */
    fun d() {
        callback = null
    }

    private fun request(context: Context, callback: PlatformPermissionCallback, vararg permissions: String): PlatformPermission {
        this.callback = callback
        AndPermission.with(context).runtime().permission(*permissions)
            .onGranted { granted -> this.callback?.onGranted(granted) }
            .onDenied { denied -> this.callback?.onDenied(denied, permissions.filterNot { it in denied }) }
            .rationale { rationaleContext, data, executor ->
                this.callback?.beforeRationaleExec(rationaleContext, data, executor)
                executor.execute()
            }
            .start()
        return this
    }

    companion object {
        /** A new request. */
        @JvmStatic
        fun b(): PlatformPermission = PlatformPermission()
    }
}
