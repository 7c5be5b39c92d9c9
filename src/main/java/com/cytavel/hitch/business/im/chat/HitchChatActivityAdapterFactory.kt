/*
 * Builds a fresh chat message adapter over an empty list on every invocation.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.chat.adapter.HitchChatAdapter

/**
 * 创建聊天消息列表适配器。
 */
internal object HitchChatActivityAdapterFactory : () -> HitchChatAdapter {
    override fun invoke(): HitchChatAdapter {
        return HitchChatAdapter(ArrayList())
    }
}
