package com.cytavel.hitch.business.newtab.ui.state

import com.cytavel.mvi.core.UIState

/**
 * The message list: its rows, and the notification guide shown above them ("" none, "WX" the WeChat
 * reminder, any other value the system notification switch).
 */
data class MessageListUIState(
    val conversationList: List<ConversationUIModel> = emptyList(),
    val guideType: String = ""
) : UIState
