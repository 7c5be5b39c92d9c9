/*
 * Reads a message's data string as JSON into a HitchImTimeCardMessage, returning whatever nullable
 * result fromJsonOrNull gives.
 */
package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.model.HitchImTimeCardMessage
import com.cytavel.vehicle.wrapper.JsonWrapper

suspend fun parseArriveTime(msg: ImMessage): HitchImTimeCardMessage? {
    return JsonWrapper.fromJsonOrNull(msg.data, HitchImTimeCardMessage::class.java)
}
