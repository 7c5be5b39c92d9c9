/*
 * Smoothly scrolls the conversation list to its last message.
 */
package com.cytavel.hitch.business.im.chat

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

internal class ScrollToEndAction(private val activity: HitchChatActivity) {
    fun run() {
        // An empty adapter would give position -1; with 5 items it scrolls to position 4.
        if (activity.getChatAdapter().itemCount > 0) {
            activity.findViewById<RecyclerView>(R.id.rvConversation)
                .smoothScrollToPosition(activity.getChatAdapter().itemCount - 1)
        }
    }
}
