/*
 * Debug-only logging helpers that join their arguments with spaces and forward them to the
 * initializer, doing nothing unless it reports debug mode.
 */
package com.cytavel.library.lego.utils

import com.cytavel.library.lego.getInitializer
import java.text.SimpleDateFormat

fun Long.formatTime(): String {
    // Zero means no time was recorded and is shown as --; other values are formatted as clock time
    // with milliseconds.
    if (this == 0L) return "--"
    return SimpleDateFormat("HH:mm:ss SSS").format(this)
}

fun logTag(tag: String, vararg params: Any?) {
    if (!isDebugEnabled()) {
        return
    }
    getInitializer()?.logDebug(tag, buildMessage(*params).toString())
}

/**
 * 仅在调试模式下才会执行 action 生成日志
 */
fun logLazy(action: () -> String) {
    if (!isDebugEnabled()) {
        return
    }
    getInitializer()?.logDebug("LegoLego", action.invoke())
}

fun log(vararg params: Any?) {
    if (!isDebugEnabled()) {
        return
    }
    getInitializer()?.logInfo("LegoLego", buildMessage(*params).toString())
}

fun isDebugEnabled(): Boolean {
    // A missing initializer counts as not debugging, which silences every logger here.
    return getInitializer()?.isDebug() ?: false
}

private fun buildMessage(vararg args: Any?): StringBuilder {
    val stringBuilder = StringBuilder()
    for (i in args.indices) {
        stringBuilder.append(args[i]).append(" ")
    }
    return stringBuilder
}

fun logTagError(tag: String, vararg params: Any?) {
    if (!isDebugEnabled()) {
        return
    }
    getInitializer()?.logError(tag, buildMessage(*params).toString())
}
