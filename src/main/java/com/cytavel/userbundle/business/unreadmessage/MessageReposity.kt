package com.cytavel.userbundle.business.unreadmessage

import android.content.Context
import com.cytavel.imbundle.ImData

/**
 * The user's unread message count and flag, as the message centre last reported them. clear()
 * forgets them when the user logs out or switches account, and tells the observers.
 */
object MessageReposity {

    private var unreadCount = 0

    private var hasUnread = false

    @JvmStatic
    fun getUnreadCount(): Int = unreadCount

    @JvmStatic
    fun hasUnreadMessage(): Boolean = hasUnread

    /** Counts again the unread messages of the IM conversations kept on this device, and tells the observers. */
    @JvmStatic
    fun refreshUnreadCount(context: Context?) {
        unreadCount = ImData.getAllConversationUnreadCount()
        hasUnread = unreadCount > 0
        MessageChangeObserversHolder.notifyMessageCountChange(unreadCount, hasUnread)
    }

    @JvmStatic
    fun clear() {
        unreadCount = 0
        hasUnread = false
        MessageChangeObserversHolder.notifyMessageCountChange(unreadCount, hasUnread)
    }
}
