/*
 * Deserializes a message's JSON data into a time-card model; a null result makes callers skip
 * processing.
 */
package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.model.HitchImTimeCardMessage
import com.cytavel.vehicle.wrapper.JsonWrapper

/**
 * 解析时间卡片消息
 */
internal fun parseTimeCardMessage(msg: ImMessage): HitchImTimeCardMessage? {
    return JsonWrapper.fromJson(msg.data, HitchImTimeCardMessage::class.java)
}
