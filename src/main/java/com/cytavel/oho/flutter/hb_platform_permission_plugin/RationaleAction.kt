/*
 * Adapts an AndPermission rationale hook to the platform callback. showRationale lets
 * beforeRationaleExec see the context, the pending permissions and the executor, then continues
 * the request itself by calling execute.
 */
package com.cytavel.oho.flutter.hb_platform_permission_plugin

import android.content.Context
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import com.yanzhenjie.platform.PlatformPermissionCallback

internal class RationaleAction(private val callback: PlatformPermissionCallback) : Rationale<List<String>> {
    fun handleRationale(context: Context, rationaleData: List<String>, executor: RequestExecutor) {
        callback.beforeRationaleExec(
            context, rationaleData, executor
        )
        // The request resumes as soon as beforeRationaleExec returns, without waiting on any
        // answer from the callback.
        executor.execute()

    }

    override fun showRationale(context: Context, data: List<String>, executor: RequestExecutor) {
        handleRationale(context, data, executor)
    }
}
