/*
 * Callbacks from ImManager's listener set about conversations and messages.
 */
package com.cytavel.imbundle

import com.cytavel.imbundle.db.table.ImMessage

interface ImMessageListener {

    fun onConversationDeleted(targetUserId:String)

    fun onMessageCountChanged()

    fun onReceived(msg: ImMessage)
}
