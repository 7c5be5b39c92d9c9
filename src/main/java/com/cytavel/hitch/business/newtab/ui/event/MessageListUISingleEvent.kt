package com.cytavel.hitch.business.newtab.ui.event

import com.cytavel.imbundle.db.table.ImConversation
import com.cytavel.mvi.core.UISingleEvent

/** The pages the message list opens; businessType and fromSource are the page's source ("ph" or "platform"). */
sealed class MessageListUISingleEvent : UISingleEvent {
    class NavigateToChat(val conversation: ImConversation, val fromSource: String) : MessageListUISingleEvent()
    class NavigateToServiceNotice(val businessType: String) : MessageListUISingleEvent()
    class NavigateToPromotion(val businessType: String) : MessageListUISingleEvent()
    object NavigateToOrderRecommend : MessageListUISingleEvent()
    object NavigateToNotificationSetting : MessageListUISingleEvent()
    class NavigateToUrl(val url: String) : MessageListUISingleEvent()
}
