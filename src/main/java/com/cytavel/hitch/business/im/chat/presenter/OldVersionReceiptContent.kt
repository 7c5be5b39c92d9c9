/*
 * Produces a JSON string whose single "content" field carries a fixed upgrade-required notice.
 */
package com.cytavel.hitch.business.im.chat.presenter

import org.json.JSONObject

/**
 * 版本过低的回执内容
 */
internal object OldVersionReceiptContent : () -> String {
    override fun invoke(): String {
        val json = JSONObject()
        json.put("content", "版本过低，不支持该消息，请升级到最新版本")
        return json.toString()
    }
}
