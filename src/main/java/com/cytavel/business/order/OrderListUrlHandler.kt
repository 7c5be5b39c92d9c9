/*
 * Handles every router request for the order list by starting OrderListActivityV2 with bizType,
 * orderStatus and newOrder extras. The values come from an intent-extra Bundle attached to the
 * request when one exists, and otherwise from the URI query. If handling throws, the all-orders
 * list is opened instead and the error is tracked. The callback completes with 200 after either
 * path.
 */
package com.cytavel.business.order

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.business.order.neworder.OrderListActivityV2
import com.cytavel.business.order.utils.parseIntOrNull
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.cytavel.user.service.services.orderlist.OrderStatus

/**
 * 订单列表页面的URL处理
 */
class OrderListUrlHandler : HelloUriHandler() {

    /**
     * Returns the default for a blank key or a missing parameter. Any exception while reading the
     * query is tracked and also yields the default.
     */
    private fun getStringParam(uri: Uri, key: String?, defaultValue: String): String {
        if (key.isNullOrBlank()) return defaultValue
        return try {
            uri.getQueryParameter(key) ?: defaultValue
        } catch (e: Exception) {
            HiUBT.getInstance().track(
                CustomUbtEvent("get_url_param_error", "platform_error")
                    .putBusinessInfo("key", key)
                    .putBusinessInfo("msg", e.message)
            )
            defaultValue
        }
    }

    private fun openOrderList(
        context: Context?,
        bizType: Int,
        orderStatus: String,
        newOrder: String?
    ) {
        if (context == null) return
        val intent = Intent(context, OrderListActivityV2::class.java).apply {
            putExtra("bizType", bizType)
            putExtra("orderStatus", orderStatus)
            // Empty values such as the "" default are left out, so the activity sees no newOrder
            // extra at all.
            if (!TextUtils.isEmpty(newOrder)) {
                putExtra("newOrder", newOrder)
            }
        }
        context.startActivity(intent)
    }

    private fun handleUriParams(uri: Uri, request: HelloUriRequest) {
        val newBizType = uri.getQueryParameter("bizType")
        // Missing or non-numeric values fall back to -1; for example "abc" fails toInt() and
        // becomes -1, while "16" becomes 16.
        val newIntBizType =
            if (!TextUtils.isEmpty(newBizType)) {
                try {
                    newBizType?.toInt() ?: -1
                } catch (ex: Exception) {
                    -1
                }
            } else {
                -1
            }
        val orderStatus = getStringParam(uri, "orderStatus", OrderStatus.ALL_ORDER.key)
        val newOrder = getStringParam(uri, "newOrder", "")
        openOrderList(request.context, newIntBizType, orderStatus, newOrder)
    }

    private fun reportIntercepted(url: String?) {
        HiUBT.getInstance().track(
            CustomUbtEvent("intercept_url", "platform")
                .putBusinessInfo("url", url ?: "")
        )
    }

    private fun reportError(eventName: String, e: Exception) {
        HiUBT.getInstance().track(
            CustomUbtEvent(
                eventName,
                "platform_error"
            ).putBusinessInfo("msg", e.message)
        )
    }

    private fun handleRequest(request: HelloUriRequest) {
        val uri = request.uri
        // Every request is tracked before parsing, so failed ones are recorded too.
        reportIntercepted(uri.toString())

        val extras =
            request.getField(Bundle::class.java, "com.sankuai.waimai.router.activity.intent_extra")
        if (extras != null) {
            // 请求携带的intent extra参数
            val bizType = extras["bizType"]?.toString().parseIntOrNull() ?: -1
            val orderStatus = extras.getString("orderStatus", OrderStatus.ALL_ORDER.key)
            val newOrder = extras["newOrder"]?.toString() ?: ""
            openOrderList(request.context, bizType, orderStatus, newOrder)
        } else {
            // 请求参数信息在url的query里
            handleUriParams(uri, request)
        }
    }

    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        try {
            handleRequest(request)
        } catch (e: Exception) {
            e.printStackTrace()
            // The fallback opens the all-orders status with newOrder set to "1", and reports the
            // error only after the activity has been started.
            openOrderList(
                request.context,
                OrderStatus.ALL_ORDER.type, OrderStatus.ALL_ORDER.key, "1"
            )
            reportError("handler_url_order_list", e)
        }
        callback.onComplete(200)
    }

    /**
     * Accepts every request, so this handler never passes a URI on to another handler.
     */
    override fun shouldHandle(request: HelloUriRequest): Boolean {
        return true
    }
}
