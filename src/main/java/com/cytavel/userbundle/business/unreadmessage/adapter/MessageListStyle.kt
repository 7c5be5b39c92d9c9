package com.cytavel.userbundle.business.unreadmessage.adapter

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest

/** The look of the message center's rows, each with its own row layout. */
enum class MessageListStyle { OLD, STYLE_V2, STYLE_V3 }

/**
 * 根据 AB 实验结果确定消息中心列表样式，获取失败时使用旧样式
 */
fun resolveListStyle(context: Context): MessageListStyle {
    // Any exception while reading the experiment falls back to a version ID that matches no case
    // below, so the old style is used.
    val versionID = try {
        CytaVelAbTest.Companion.getInstance()
            .getAbTestCacheResultWithId(context, "202603201515202033", "202603201515211243")
            .versionID
    } catch (e: Exception) {
        "202603201515211243"
    }

    // Every other version ID maps to OLD.
    return when (versionID) {
        "202603201526040263" -> MessageListStyle.STYLE_V2
        "202603201526213981" -> MessageListStyle.STYLE_V3
        else -> MessageListStyle.OLD
    }
}
