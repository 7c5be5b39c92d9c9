package com.cytavel.advertbundle.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** Context checks the advert receivers and bridges make before they show anything. */
object ContextUtils {

    private const val FAST_CLICK_INTERVAL = 500L

    private var lastClickTime = 0L

    /** An activity (also one wrapped in a ContextWrapper) counts while it is neither finishing nor destroyed; other contexts count when not null. */
    @JvmStatic
    fun isContextValid(context: Context?): Boolean {
        var ctx = context ?: return false
        while (ctx !is Activity && ctx is ContextWrapper && ctx.baseContext != null && ctx.baseContext !== ctx) {
            ctx = ctx.baseContext
        }
        if (ctx is Activity) {
            return !ctx.isFinishing && !ctx.isDestroyed
        }
        return true
    }

    @JvmStatic
    fun isValid(context: Context?): Boolean = isContextValid(context)

    /** True when called again within 500 ms of the last call that was let through. */
    @JvmStatic
    @Synchronized
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true
        }
        lastClickTime = now
        return false
    }
}
