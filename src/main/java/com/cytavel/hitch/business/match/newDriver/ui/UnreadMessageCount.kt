package com.cytavel.hitch.business.match.newDriver.ui

import com.cytavel.imbundle.ImData
import kotlinx.coroutines.CoroutineScope

class UnreadMessageCount : suspend (CoroutineScope) -> Long {
    override suspend fun invoke(scope: CoroutineScope): Long =
        try {
            ImData.getAllConversationUnreadCount().toLong()
        } catch (e: Exception) {
            0L
        }
}
