package com.cytavel.express.im

import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * callbackFlow is cold: each collector registers its own IM listener, and awaitClose removes it
 * when that collection ends.
 */
private val imMessageFlow = callbackFlow {
    val callback = object : HitchImMessageListener {
        override fun onReceived(msg: ImMessage) {
            // trySend never blocks; if the buffer is full, the message is dropped.
            trySend(msg)
        }
    }
    ImManager.addMessageListener(callback)
    awaitClose {
        ImManager.removeMessageListener(callback)
    }
}

fun getImMessageFlow(): Flow<ImMessage> {
    return imMessageFlow
}

fun init() {

}
