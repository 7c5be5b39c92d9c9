/*
 * Opens BalanceWebPopActivity, first storing the callback in BalanceBaseWebActivity's static slot,
 * then passing url, title, cornerRadius and containerHeight as intent extras.
 */
package com.cytavel.platform.balance.web

import android.app.Activity
import android.content.Intent

object BalanceBaseWebStart {
    /**
     * 打开webView
     */
    fun start(
        activity: Activity,
        url: String,
        title: String?,
        containerHeight: Int,
        cornerRadius: Float,
        callback: BalanceBaseWebActivity.CallBack?
    ) {
        BalanceBaseWebActivity.setCallBack(callback)
        val intent = Intent(activity, BalanceWebPopActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        intent.putExtra("cornerRadius", cornerRadius)
        intent.putExtra("containerHeight", containerHeight)
        activity.startActivity(intent)
    }
}
