/*
 * Standalone UI, URL and environment helpers that share no state, each reading Android resources
 * or app singletons at call time. Most absorb failure into a fallback: a 23dp status bar height, a
 * default parameter, an empty drawable side or -1.
 */
@file:JvmName("UIUtilsKt")

package com.cytavel.userbundle.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.widget.TextView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.utils.DeviceUtil

/**
 * 获取状态栏高度**
 */
fun getStatusBarHeight(context: Context): Int {
    val result = when {
        // The system dimen is looked up by name; an id of 0 means it is absent, and 23dp converted
        // to pixels is used instead.
        context.resources.getIdentifier("status_bar_height", "dimen", "android") > 0 -> {
            context.resources.getDimensionPixelSize(context.resources.getIdentifier("status_bar_height", "dimen", "android"))
        }
        else -> {
            DeviceUtil.dp2px(context, 23F)
        }
    }
    return result
}


fun getUrlParam(uri: Uri, key: String?, default: String?): String? {
    if (key.isNullOrBlank()) {
        return default
    }
    try {
        // A missing key returns null, not default; default covers only a blank key or an
        // exception, which is also tracked.
        return uri.getQueryParameter(key)
    } catch (e: Exception) {
        HiUBT.getInstance().track(CustomUbtEvent("get_url_param_error", "platform_error")
            .putBusinessInfo("key", key)
            .putBusinessInfo("msg", e.message)
        )
    }
    return default
}

fun TextView?.setDrawables(left: Int, top: Int, right: Int, bottom: Int) {
    if (this == null) return
    val resource = context.resources
    val leftDrawable = left.let {
        // A 0 id leaves that side empty; the others get bounds of their minimum size, since
        // setCompoundDrawables uses the bounds already set.
        if (it == 0) {
            null
        } else {
            resource.getDrawable(left).apply {
                setBounds(0, 0, minimumWidth, minimumHeight)
            }
        }
    }
    val topDrawable = top.let {
        if (it == 0) {
            null
        } else {
            resource.getDrawable(top).apply {
                setBounds(0, 0, minimumWidth, minimumHeight)
            }
        }
    }
    val rightDrawable = right.let {
        if (it == 0) {
            null
        } else {
            resource.getDrawable(it).apply {
                setBounds(0, 0, minimumWidth, minimumHeight)
            }
        }
    }
    val bottomDrawable = bottom.let {
        if (it == 0) {
            null
        } else {
            resource.getDrawable(it).apply {
                setBounds(0, 0, minimumWidth, minimumHeight)
            }
        }
    }
    setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable)
}

/**
 * 判断本地是否有缓存
 */
fun hasCachedData(): Boolean{
    // Any non-empty stored user token counts as cached data.
    return !TextUtils.isEmpty(DBAccessor.getInstance().getUserDBAccessor().getToken())
}

/**
 * 是生产环境
 */
fun isProductionEnv(envTag: String): Boolean{
    return envTag == "pro" || "pre" == envTag
}

fun buildH5Url(path: String): String {
    val urlPath = EnvironmentManger.getInstance().getEnvTag() ?: "pro"
    val sb = StringBuilder()
    sb.append("https://h5.platform.example/AppPlatformH5")
    // A null tag counts as pro; empty, pro and pre add no segment, while another tag such as test
    // gives .../AppPlatformH5/test/latest/path.
    if (urlPath.isEmpty() || isProductionEnv(urlPath)){
        //生产环境
    }else{
        sb.append("/")
        sb.append(urlPath)
    }
    return sb.append("/latest/${path}").toString()
}
/**
 * 字符串转换为Float 如果转换失败则返回-1
 */
fun String?.toFloatSafe(): Float {
    // Empty input and text BigDecimal cannot parse both give -1, the same as a real -1 input.
    if (this.isNullOrEmpty()) return -1f;
    return try {
        this.toBigDecimalOrNull()?.toFloat() ?: -1f
    } catch (e: Exception) {
        -1f
    }
}
