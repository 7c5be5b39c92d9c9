package com.cytavel.hitch.business.order.details.newdriver.vm

import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.ImMessageListener
import com.cytavel.imbundle.db.table.ImMessage
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal fun imMessageFlow(): Flow<Long> = callbackFlow {
    val listener = object:  ImMessageListener {
        override fun onReceived(msg: ImMessage) {
            trySend(System.currentTimeMillis())
        }

        override fun onMessageCountChanged() {
            trySend(System.currentTimeMillis())
        }

        override fun onConversationDeleted(targetUserId: String) {
            trySend(System.currentTimeMillis())
        }
    }
    ImManager.addMessageListener(listener)
    awaitClose {
        ImManager.removeMessageListener(listener)
    }
}
