package com.cytavel.react.monitor.crash

import com.blankj.utilcode.util.AppUtils
import com.cytavel.publicbundle.utils.JsonUtils
import com.facebook.react.common.JavascriptException
import com.facebook.react.devsupport.JSException
import com.cytavel.react.utils.ShortId
import com.cytavel.react.utils.findCurrentActivity
import com.cytavel.react.utils.getQueryParam
import com.cytavel.react.utils.parseHrnUrl

/**
 * Turns a JS exception into JSExceptionData, with the page (hrn_biz, hrn_bundle, hrn_entry,
 * hrn_page_id) read from the current React activity's intent data.
 */
object JSExceptionDataCollector {

    /**
     * Only JavascriptException (thrown from JS, fatal) and JSException (a JS error raised on the
     * bridge) can be collected; any other type throws IllegalArgumentException.
     */
    fun collect(e: Exception): JSExceptionData {
        val (type, stack, isFatal) = when (e) {
            is JavascriptException -> Triple<String, String, Boolean>("JavascriptException",
                JsonUtils.fromJson(e.extraDataAsJson ?: "{}", ExtraDataJson::class.java)?.rawStack
                    ?.takeIf { it.isNotEmpty() } ?: e.message.orEmpty(), true)
            is JSException -> Triple<String, String, Boolean>("JSException", e.stack.orEmpty(), false)
            else -> throw IllegalArgumentException("cannot collect ${e::class.java.name}")
        }
        val data = findCurrentActivity()?.intent?.data
        val hrnUrl = data.parseHrnUrl()
        return JSExceptionData(
            type = type,
            errorName = stack.substringBefore(':', "JSError").ifEmpty { "JSError" },
            message = e.message.orEmpty(),
            stack = stack,
            isFatal = isFatal,
            bundleName = hrnUrl.cacheKey,
            appVersion = AppUtils.getAppVersionName(),
            pageUrl = data?.toString().orEmpty(),
            pageName = hrnUrl.entry,
            pagePath = hrnUrl.bundle,
            componentName = hrnUrl.entry,
            exceptionId = ShortId.generate(),
            sessionId = data.getQueryParam("hrn_page_id"),
            eventId = ShortId.generate(),
            logTime = System.currentTimeMillis().toString(),
        )
    }
}
