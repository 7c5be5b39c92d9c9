/*
 * Default implementations of the ImMessageListener callbacks, so implementers override only what
 * they need; count changes and conversation deletions are just logged under TAG.
 */
package com.cytavel.hitch.business.im

import com.cytavel.imbundle.ImMessageListener
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.logger.Logger

/**
 * im消息监听
 */
interface HitchImMessageListener : ImMessageListener {

    companion object {
        const val TAG = "HitchImMessageListener"
    }

    override fun onMessageCountChanged() {
        Logger.d(TAG, "onMessageCountChanged")
    }

    /**
     * Empty by default, so received messages are ignored unless an implementer overrides this.
     */
    override fun onReceived(msg: ImMessage) {
    }

    override fun onConversationDeleted(targetUserId: String) {
        Logger.d(TAG, "onConversationDeleted -- targetUserId is : $targetUserId")
    }
}
