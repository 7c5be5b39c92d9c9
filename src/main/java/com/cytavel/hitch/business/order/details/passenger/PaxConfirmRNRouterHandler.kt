/*
 * Routes any request it receives to HRNActivity, passing the request URI plus a timestamp
 * parameter as the intent data. The startMode query parameter chooses the launch flags, and the
 * result of starting the activity is reported to the callback.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.content.Intent
import com.cytavel.react.HRNActivity
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.sankuai.waimai.router.components.RouterComponents

/**
 * 乘客端确认 RN 页面路由
 */
open class PaxConfirmRNRouterHandler : HelloUriHandler() {

    override fun shouldHandle(request: HelloUriRequest): Boolean {
        // Accepts every request without inspecting its URI.
        return true
    }

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        val intent = Intent()
        // The time in milliseconds makes each launch's URI distinct; startMode is still read from
        // the unmodified request URI.
        val uri = request.uri.buildUpon()
            .appendQueryParameter("hrn_timestamp", System.currentTimeMillis().toString())
            .build()
        intent.data = uri

        // startMode: "1" 清除栈顶并复用, "2" 栈顶复用, 其他为无动画启动
        val startUpMode = request.uri.getQueryParameter("startMode")
        when (startUpMode) {
            "1" -> {
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
            }
            "2" -> {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            else -> {
                // A missing startMode, or a value such as "3", lands here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }
        }
        intent.setClass(request.context, HRNActivity::class.java)
        callback.onComplete(RouterComponents.startActivity(request, intent))
    }

}
