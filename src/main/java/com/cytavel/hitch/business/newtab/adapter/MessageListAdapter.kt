package com.cytavel.hitch.business.newtab.adapter

import androidx.fragment.app.FragmentManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.newtab.ui.state.ConversationUIModel
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.loadAvatar

/**
 * The rows of the message list page: conversations (name, last message, time, unread count; tapping
 * the row opens it, its delete button deletes it) and the fold row. fragmentManager and source are
 * the page's (its child fragments and its business source).
 */
class MessageListAdapter(
    val fragmentManager: FragmentManager,
    val source: String,
    data: List<ConversationUIModel>?
) : BaseMultiItemQuickAdapter<ConversationUIModel, BaseViewHolder>(data) {

    init {
        addItemType(ConversationUIModel.TYPE_CONVERSATION, R.layout.hitch_view_conversation_list_item)
        addItemType(ConversationUIModel.TYPE_FOLD, R.layout.hitch_item_message_list_fold)
    }

    override fun convert(helper: BaseViewHolder, item: ConversationUIModel) {
        val conversation = item.conversation
        if (conversation == null) {
            helper.setGone(R.id.llFoldedState, item.folded)
                .setGone(R.id.llExpandedState, !item.folded)
                .addOnClickListener(R.id.llFoldedState, R.id.llExpandedState)
            return
        }
        helper.setText(R.id.tvName, conversation.nickname)
            .setText(R.id.tvMsgContent, conversation.text)
            .setText(R.id.tvMsgTime, HitchDateUtils.formatTimeOfDayLabel(conversation.ts.toString()))
            .setText(R.id.tvUnRead, if (conversation.unread <= 99) conversation.unread.toString() else "99+")
            .setGone(R.id.tvUnRead, conversation.unread > 0)
            .addOnClickListener(R.id.tvDelete, R.id.llConversationItem)
        helper.getView<android.widget.ImageView>(R.id.ivAvatar)?.loadAvatar(conversation.avatar.orEmpty(), conversation.avatarIndex)
    }

    /** Lets go of the rows and the page's click listener when the page's view goes. */
    fun release() {
        setOnItemChildClickListener(null)
        setNewData(null)
    }
}
