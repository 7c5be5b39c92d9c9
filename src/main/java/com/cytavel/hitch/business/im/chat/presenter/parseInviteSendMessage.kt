/*
 * Parses an IM message's data field as JSON into an ImInviteSendMessage, returning the nullable
 * result unchanged.
 */
package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.model.ImInviteSendMessage
import com.cytavel.vehicle.wrapper.JsonWrapper

suspend fun parseInviteSendMessage(msg: ImMessage): ImInviteSendMessage? {
    return JsonWrapper.fromJsonOrNull(msg.data, ImInviteSendMessage::class.java)
}
