package com.cytavel.userbundle.business.unreadmessage.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent

/** The message center's tracking events, all on the platform's message center page. */
object ComplianceUbtHelper {

    private const val CATEGORY = "platform"
    private const val PAGE = "APP_消息中心页"
    private const val FOLLOW = "platform_message_follow"
    private const val FOLLOW_CLOSE = "platform_message_follow_close"

    @JvmStatic
    fun trackEvent(event: BaseUbtEvent?) {
        HiUBT.getInstance().track(event)
    }

    fun messageFollowClickEvent() = trackEvent(ClickButtonEvent(CATEGORY, PAGE, FOLLOW))

    fun messageFollowCloseClickEvent() = trackEvent(ClickButtonEvent(CATEGORY, PAGE, FOLLOW_CLOSE))

    fun messageFollowExpose() = trackEvent(ExposeEvent(CATEGORY, PAGE, FOLLOW, FOLLOW, 1))

    fun messageFollowCloseExpose() = trackEvent(ExposeEvent(CATEGORY, PAGE, FOLLOW_CLOSE, FOLLOW_CLOSE, 1))
}
