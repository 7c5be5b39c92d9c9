package com.cytavel.userbundle.business.unreadmessage

import android.content.Context
import android.os.Bundle
import com.cytavel.imbundle.ImData
import com.cytavel.userbundle.business.unreadmessage.model.api.MsgUserHasAction
import com.cytavel.userbundle.net.UserNetClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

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
    fun requestAllUnreadMessages(context: Context?) = requestUnreadMessages(context, null)

    /**
     * Asks the server for the unread messages of the bundle's businessSource (of all sources when it
     * has none), and tells the observers.
     */
    @JvmStatic
    fun requestUnreadMessages(context: Context?, bundle: Bundle?) {
        UserNetClient.createPlatformService(MessageService::class.java)
            .queryUserHasMessage(MsgUserHasAction(bundle?.getString("businessSource")))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val data = it.data
                if (it.isSuccess && data != null) {
                    unreadCount = data.unreadCount
                    hasUnread = data.activityStatus
                    MessageChangeObserversHolder.notifyMessageCountChange(unreadCount, hasUnread)
                }
            }, {})
    }

    @JvmStatic
    fun clear() {
        unreadCount = 0
        hasUnread = false
        MessageChangeObserversHolder.notifyMessageCountChange(unreadCount, hasUnread)
    }
}
