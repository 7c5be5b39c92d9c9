/*
 * Diffs a snapshot of the adapter's data against the new list on the Default dispatcher. The
 * result is applied only if the adapter data still equals the snapshot. In that case, the list
 * scrolls to its last row and voice messages are passed on for pre-download; otherwise
 * showChatList takes the new list.
 */
package com.cytavel.hitch.business.im.chat

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.adapter.HitchChatDiffCallback
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HitchChatActivity.showChatMessageList(messageList: MutableList<HitchChatItemEntity>) {
    // The copy keeps later changes to the adapter's list out of both the diff input and the
    // comparison.
    val entities = chatAdapter.data.toMutableList()
    val diffResult = withContext(Dispatchers.Default) {
        DiffUtil.calculateDiff(HitchChatDiffCallback(entities, messageList))
    }
    // the diff only applies if the adapter data did not change while it was computed
    if (entities == chatAdapter.data) {
        chatAdapter.replaceData(messageList)
        diffResult.dispatchUpdatesTo(chatAdapter)
        // An empty list skips scrolling, which avoids position -1.
        if (chatAdapter.itemCount > 0) {
            findViewById<RecyclerView>(R.id.rvConversation).scrollToPosition(chatAdapter.itemCount - 1)
        }
        voiceMessageManager?.preDownloadVoiceMessage(messageList)
    } else {
        showChatList(messageList)
    }
}
