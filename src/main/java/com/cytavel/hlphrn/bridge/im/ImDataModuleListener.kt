/*
 * Forwards each received IM message to ImDataModule.sendTCPEvent and ignores conversation
 * deletions and message-count changes.
 */
package com.cytavel.hlphrn.bridge.im

import com.cytavel.imbundle.ImMessageListener
import com.cytavel.imbundle.db.table.ImMessage

class ImDataModuleListener(module: ImDataModule) : ImMessageListener {

    private val module = module

    override fun onReceived(msg: ImMessage) {
        module.sendTCPEvent(msg)
    }

    override fun onConversationDeleted(targetUserId: String) {
    }

    override fun onMessageCountChanged() {

    }


}
