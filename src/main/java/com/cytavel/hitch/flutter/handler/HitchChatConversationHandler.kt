/*
 * Answers a Flutter URL by opening the chat conversation list through
 * HitchConversationListActivity.start; every argument other than the context is ignored and true
 * is always returned.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.hitch.business.im.conversation.HitchConversationListActivity
import kotlinx.coroutines.CoroutineScope

class HitchChatConversationHandler : IHitchFlutterUrlHandler {
    override fun handleUrl(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        requestCode: Int,
        extras: Map<String, Any?>?
    ): Boolean {
        HitchConversationListActivity.start(context)
        return true
    }
}
