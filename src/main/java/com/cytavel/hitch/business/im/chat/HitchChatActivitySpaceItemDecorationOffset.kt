/*
 * Gives the spacing for the chat list decoration as 20 dp converted to pixels using the
 * decoration's context.
 */
package com.cytavel.hitch.business.im.chat

import com.cytavel.publicbundle.utils.DeviceUtil

/**
 * 返回 SpaceItemDecoration 的偏移量。
 */
internal class HitchChatActivitySpaceItemDecorationOffset(
        private val decoration: HitchChatActivity.SpaceItemDecoration
) : () -> Int {
    override fun invoke(): Int {
        return DeviceUtil.dip2px(decoration.context, 20f)
    }
}
