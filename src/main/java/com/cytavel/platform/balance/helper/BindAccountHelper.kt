package com.cytavel.platform.balance.helper

import android.app.Activity
import com.cytavel.platform.balance.web.BalanceBaseWebStart
import java.lang.ref.WeakReference

/**
 * The pages of the bind-withdraw-account flow, bound while they live; backToWithdraw closes them
 * all, which returns to the withdraw page that opened the flow.
 */
object BindAccountHelper {

    private val pages = mutableListOf<WeakReference<Activity>>()

    fun bind(activity: Activity) {
        pages.add(WeakReference(activity))
    }

    fun unbind(activity: Activity) {
        pages.removeAll { it.get() == null || it.get() === activity }
    }

    fun backToWithdraw() {
        val open = pages.mapNotNull { it.get() }
        pages.clear()
        open.forEach { it.finish() }
    }

    /** Opens params' url as a pop-up web page; containerHeight (px) and cornerRadius (dp) are optional. */
    fun openH5Dialog(activity: Activity, params: Map<String, Any?>) {
        val url = params["url"] as? String
        if (url.isNullOrEmpty()) return
        BalanceBaseWebStart.start(
            activity,
            url,
            params["title"] as? String,
            (params["containerHeight"] as? Number)?.toInt() ?: 0,
            (params["cornerRadius"] as? Number)?.toFloat() ?: 12f,
            null
        )
    }
}
