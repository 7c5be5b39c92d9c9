package com.cytavel.hitch.business.newtab.ui.state

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.imbundle.db.table.ImConversation

/**
 * One row of the message list: a conversation, or the row under the first conversations that folds
 * the rest away or shows them (folded tells which it offers now).
 */
data class ConversationUIModel(
    val type: Int,
    val conversation: ImConversation? = null,
    val folded: Boolean = true
) : MultiItemEntity {

    override fun getItemType(): Int = type

    companion object {
        const val TYPE_CONVERSATION = 0
        const val TYPE_FOLD = 1
    }
}
