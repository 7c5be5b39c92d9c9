/*
 * Forwards patch package check failures to HelloTinkerResultService after the base reporter has
 * handled them.
 */
package com.cytavel.hotfix.reporter

import android.content.Context
import android.content.Intent
import android.util.Log
import com.cytavel.hotfix.service.HelloTinkerResultService
import com.tencent.tinker.lib.reporter.DefaultPatchReporter
import java.io.File

/**
 * 补丁包校验失败时，将错误码发送给 HelloTinkerResultService
 *
 */
class HelloPatchReporter(context: Context?) : DefaultPatchReporter(context) {
    override fun onPatchPackageCheckFail(file: File?, errorCode: Int) {
        super.onPatchPackageCheckFail(file, errorCode)
        Log.d("tinker", "onPatchPackageCheckFail ----- ")
        sendResultToService(errorCode)
    }

    /**
     * The intent carries an empty type and the error code. Any Throwable from building the intent
     * or starting the service is caught, so reporting does not propagate a failure.
     */
    private fun sendResultToService(errorCode: Int) {
        try {
            val intent = Intent()
            intent.setClass(context, HelloTinkerResultService::class.java)
            intent.putExtra("type", "")
            intent.putExtra("errorCode", errorCode)
            context.startService(intent)
        } catch (throwable: Throwable) {

        }
    }
}
