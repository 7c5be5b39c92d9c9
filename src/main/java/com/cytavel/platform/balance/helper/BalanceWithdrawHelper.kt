/*
 * Helpers for the withdrawal flow. One opens the unpaid-orders page and shows a toast if that
 * module's class is missing. Another merges the withdrawal and auth data into one JSON string and
 * starts the withdrawal activity by class name. A third routes the withdrawal result to a web URL,
 * to another URI, or to an error toast.
 */
package com.cytavel.platform.balance.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.unpaid.UnpaidAgent

object BalanceWithdrawHelper {

    /**
     * 合并两个[Map]，后者会覆盖前者共同拥有属性
     */
    private fun mergeMaps(map1: Map<*, *>?, map2: Map<*, *>?): MutableMap<String, Any?> {
        val allParamsMap = mutableMapOf<String, Any?>()
        // Each map becomes a list of pairs spread into mapOf, so for equal keys the later pair
        // from map2 wins. Pairs whose key is not a String are dropped. Example: {a:1, b:2} and
        // {b:3} give {a:1, b:3}.
        mapOf(*map1.orEmpty().toList().toTypedArray(), *map2.orEmpty().toList().toTypedArray())
            .forEach { (key, value) ->
                if (key is String) {
                    allParamsMap[key] = value
                }
            }
        return allParamsMap
    }

    /**
     * 跳转到未支付页面
     */
    fun goUnpaidOrders(context: Activity) {
        try {
            // Only ClassNotFoundException is caught here. In that case the user is told by toast
            // to finish payment before withdrawing.
            UnpaidAgent.openUnpaidPage(context, false)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            HMUIToast.toast(context, "您有未支付的订单，请至哈啰app完成支付后继续提现")
        }
    }

    /**
     * 进入提现
     */
    fun startWithdrawActivity(context: Activity, dataMap: Map<*, *>?) {
        val formerParams = dataMap?.get("balanceWithdrawInfo") as? Map<*, *>
        val latterParams = dataMap?.get("authInfo") as? Map<*, *>
        // Values in authInfo replace values in balanceWithdrawInfo that share the same key.
        val allParams = mergeMaps(formerParams, latterParams)
        val settleAmount = dataMap?.get("settleAmount") as? String
        // Added after the merge, so a String settleAmount replaces any settleAmount from the two
        // maps.
        if (settleAmount != null) {
            allParams["settleAmount"] = settleAmount
        }
        val bundle = Bundle().apply {
            putString("user_open_withdraw_type", "2")
            // All parameters travel to the activity as a single JSON string.
            putSerializable("user_withdraw_data_json", JsonUtils.toJson(allParams))
        }
        val intent = Intent().apply {
            // The target is named by a class-name string, not a class reference. If it cannot be
            // started, the exception below is only printed.
            setClassName(context.packageName, "com.cytavel.userbundle.business.withdrawal.UserWithdrawalActivity")
            putExtras(bundle)
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 处理提现返回结果,如果有url跳换到该页面,反之弹toast提示
     * dataMap.get("url") -> 提现结果跳转页面
     * dataMap.get("errorTips") -> 提现失败提示
     */
    fun handleWithdrawResult(context: Activity, dataMap: Map<*, *>?) {
        val url = dataMap?.get("url") as? String
        // A missing or empty errorTips falls back to the default failure text.
        val withdrawFailErrTip = (dataMap?.get("errorTips") as? String).takeUnless { it.isNullOrEmpty() } ?: "提现失败"

        if (url.isNullOrEmpty()) {
            HMUIToast.toast(context, withdrawFailErrTip)
        } else {
            // The http prefix also matches https, so web links go to the route callback. Any other
            // scheme is opened with ACTION_VIEW, and a toast is shown if that fails.
            if (url.startsWith("http")) {
                InitDataHolder.config?.routeCallback?.openUrl(context, url)
            } else {
                val intent: Intent? = Intent()
                intent!!.data = Uri.parse(url)
                intent.action = Intent.ACTION_VIEW
                try {
                    context.startActivity(intent)
                } catch (e: Throwable) {
                    HMUIToast.toast(context, withdrawFailErrTip)
                }
            }
        }
    }
}
