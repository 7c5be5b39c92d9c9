package com.cytavel.userbundle.business.unreadmessage.message

import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessagesInfo
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection
import com.cytavel.userbundle.business.unreadmessage.ubt.ComplianceUbtHelper
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo

/** Reports the messages the list shows, with their position in it, and the ones the user opens. */
object MessageTracker {

    private const val PAGE = "APP_消息中心页"
    private const val MESSAGE = "platform_app_msgcenter_message"

    /** Rows of ms are counted from start; header rows take no position. */
    fun trackMessages(start: Int, ms: List<ReadSection>?) {
        var position = start
        ms?.forEach { section ->
            val info = section.messagesInfo ?: return@forEach
            val event = ExposeEvent("platform", PAGE, MESSAGE, MESSAGE, 1)
            event.putBusinessInfo("msgid", info.msgId)
            event.putBusinessInfo("position", position++)
            ComplianceUbtHelper.trackEvent(event)
        }
    }

    /** The activity tab's rows, counted from start; ad rows take a position too. */
    @JvmName("trackActivityMessages")
    fun trackMessages(start: Int, ms: List<ActivityMsgInfo>?) {
        ms?.forEachIndexed { index, info ->
            val event = ExposeEvent("platform", PAGE, MESSAGE, MESSAGE, 1)
            event.putBusinessInfo("msgid", info.msgId)
            event.putBusinessInfo("position", start + index)
            ComplianceUbtHelper.trackEvent(event)
        }
    }

    fun trackClick(info: MessagesInfo) {
        val event = ClickButtonEvent("platform", PAGE, MESSAGE)
        event.putBusinessInfo("msgid", info.msgId)
        ComplianceUbtHelper.trackEvent(event)
    }
}
