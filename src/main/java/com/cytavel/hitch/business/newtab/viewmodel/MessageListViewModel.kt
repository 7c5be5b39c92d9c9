package com.cytavel.hitch.business.newtab.viewmodel

import android.app.Activity
import android.app.Application
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.newtab.ui.action.MessageListUIAction
import com.cytavel.hitch.business.newtab.ui.event.MessageListUISingleEvent
import com.cytavel.hitch.business.newtab.ui.state.ConversationUIModel
import com.cytavel.hitch.business.newtab.ui.state.MessageListUIState
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchExposeEvent
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImConversation
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.mvi.core.MVIAndroidViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The message list of the hitch home: the IM conversations, newest first, read from the IM store
 * again whenever a message comes or an unread count changes while the page shows; past the first
 * FOLD_COUNT they fold under a row that shows them. Above them a guide asks to switch the system
 * notifications on while they are off, until it is closed.
 */
class MessageListViewModel(application: Application) :
    MVIAndroidViewModel<MessageListUIState, MessageListUIAction, MessageListUISingleEvent>(application),
    HitchImMessageListener {

    companion object {
        const val FOLD_COUNT = 10
        const val GUIDE_SYSTEM = "SYSTEM"
        private const val PAGE_ID = "hitch_message_list"
    }

    private var source = "platform"
    private var conversations: List<ImConversation> = emptyList()
    private var folded = true
    private var guideClosed = false
    private val exposed = HashSet<String>()

    private val state get() = uiState.value ?: createInitialUiState()

    override fun createInitialUiState() = MessageListUIState()

    fun updateSource(source: String) {
        this.source = source
    }

    fun loadData() {
        viewModelScope.launch {
            conversations = withContext(Dispatchers.IO) { ImData.all }
            showConversations()
        }
    }

    /** The page shows: listen to the IM, and show the guide as the notification switch stands now. */
    fun onPageShow(activity: Activity) {
        ImManager.addMessageListener(this)
        val enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled()
        setUiState(state.copy(guideType = if (enabled || guideClosed) "" else GUIDE_SYSTEM))
        loadData()
    }

    fun onPageHide() {
        ImManager.removeMessageListener(this)
    }

    override fun onReceived(msg: ImMessage) = loadData()

    override fun onMessageCountChanged() = loadData()

    private fun showConversations() {
        val rows = conversations.map { ConversationUIModel(ConversationUIModel.TYPE_CONVERSATION, it) }
        setUiState(state.copy(conversationList = if (rows.size <= FOLD_COUNT) rows else {
            (if (folded) rows.take(FOLD_COUNT) else rows) + ConversationUIModel(ConversationUIModel.TYPE_FOLD, folded = folded)
        }))
    }

    override fun handleAction(action: MessageListUIAction) {
        when (action) {
            is MessageListUIAction.OnPageEnterAction -> {
                exposed.clear()
                HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_MESSAGE_LIST, "source" to source)
            }
            is MessageListUIAction.OnPageExitAction -> HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.PAGE_HITCH_MESSAGE_LIST_OUT,
                "source" to source,
                "im_unread" to conversations.sumOf { it.unread }.toString()
            )
            is MessageListUIAction.OnClearAllUnreadClickAction -> viewModelScope.launch {
                withContext(Dispatchers.IO) { ImData.markAllRead() }
                loadData()
            }
            is MessageListUIAction.OnClearUnreadExposeAction ->
                HitchUbt.trackExpose(HitchExposeEvent(PAGE_ID, "clear_unread"), "source" to source)
            is MessageListUIAction.OnConversationDeleteClickAction -> {
                val conversation = action.model.conversation ?: return
                viewModelScope.launch {
                    withContext(Dispatchers.IO) { ImData.readMsgs(conversation.userGuid ?: "") }
                    conversations = conversations.filter { it.id != conversation.id }
                    showConversations()
                }
            }
            is MessageListUIAction.OnConversationItemClickAction -> action.model.conversation?.let {
                submitSingleEvent(MessageListUISingleEvent.NavigateToChat(it, source))
            }
            is MessageListUIAction.OnFoldItemClickAction -> {
                folded = action.fold
                showConversations()
            }
            is MessageListUIAction.OnNotificationOpenClickAction ->
                submitSingleEvent(MessageListUISingleEvent.NavigateToNotificationSetting)
            is MessageListUIAction.OnNotificationCloseClickAction -> {
                guideClosed = true
                setUiState(state.copy(guideType = ""))
            }
            is MessageListUIAction.OnModuleExposeAction -> action.list.mapNotNull { it.conversation }
                .filter { exposed.add(it.conversationId) }
                .forEach {
                    HitchUbt.trackExpose(
                        HitchExposeEvent(PAGE_ID, "conversation"),
                        "source" to source, "opposite_user_new_id" to it.userGuid, "im_unread" to it.unread.toString()
                    )
                }
        }
    }

    override fun onCleared() {
        ImManager.removeMessageListener(this)
        super.onCleared()
    }
}
