/*
 * Function object that returns a new, empty String-to-ImMessage map on every call.
 */
package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.imbundle.db.table.ImMessage

/**
 * 创建消息缓存表
 */
internal object MessageHashMapFactory : () -> HashMap<String, ImMessage> {
    override fun invoke() = HashMap<String, ImMessage>()
}
