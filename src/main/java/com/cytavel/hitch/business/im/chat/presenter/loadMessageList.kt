package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.db.table.ImMessage

// Messages of type 19 are only kept when they were sent by the current user
suspend fun HitchChatPresenterImpl.loadMessageList(): List<ImMessage> =
    ImData.instance.session(sessionId()).loadMessages(pageSize()).filterNot {
        // Filtering runs after the page loads, so the list can be shorter than pageSize().
        it.type == 19 && it.fromUserGuid != userGuid()
    }
