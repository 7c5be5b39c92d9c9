/*
 * Builds a new message tip bubble bound to the given chat activity whenever invoked.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.hitch.business.im.widget.HitchChatPopTips

/**
 * 创建消息提示气泡。
 */
internal class HitchChatActivityChatPopTips(private val activity: HitchChatActivity) : () -> HitchChatPopTips {
    override fun invoke(): HitchChatPopTips = HitchChatPopTips(activity)
}
