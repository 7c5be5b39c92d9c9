package com.cytavel.hitch.business.newtab.ui.action

import com.cytavel.hitch.business.newtab.ui.state.ConversationUIModel
import com.cytavel.mvi.core.UIAction

/** What the message list page hands its view model: the taps on it and its page and exposure moments. */
sealed class MessageListUIAction : UIAction {
    object OnPageEnterAction : MessageListUIAction()
    object OnPageExitAction : MessageListUIAction()
    object OnClearAllUnreadClickAction : MessageListUIAction()
    object OnClearUnreadExposeAction : MessageListUIAction()
    object OnNotificationOpenClickAction : MessageListUIAction()
    object OnNotificationCloseClickAction : MessageListUIAction()
    class OnConversationDeleteClickAction(val model: ConversationUIModel) : MessageListUIAction()
    class OnConversationItemClickAction(val model: ConversationUIModel) : MessageListUIAction()

    /** fold: true folds the list back to its first rows, false shows them all. */
    class OnFoldItemClickAction(val fold: Boolean) : MessageListUIAction()

    /** The rows now on the list, to report those not yet exposed on this visit. */
    class OnModuleExposeAction(val list: List<ConversationUIModel>) : MessageListUIAction()
}
