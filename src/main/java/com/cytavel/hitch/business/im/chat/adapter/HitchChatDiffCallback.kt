/*
 * Tells DiffUtil how the chat list changed: two rows count as the same item when their messages
 * share a type, and their content as unchanged when the entity type, send state, read flags, read
 * receipt, data and time display all match.
 */
package com.cytavel.hitch.business.im.chat.adapter

import androidx.recyclerview.widget.DiffUtil
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity

/**
 * @Description  im 聊天消息recyclerview diffUtil实现类
 */
class HitchChatDiffCallback(private val oldList: List<HitchChatItemEntity>,
        var newList: List<HitchChatItemEntity>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPos: Int, newItemPos: Int): Boolean {
        // An out-of-range position or a missing message gives null, and null equals null, so such
        // pairs count as the same item; any two messages of one type also match here, which leaves
        // the content check to tell them apart.
        return oldList.getOrNull(oldItemPos)?.message?.type == newList.getOrNull(newItemPos)?.message?.type
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areContentsTheSame(oldItemPos: Int, newItemPos: Int): Boolean {
        val newItem = newList.getOrNull(newItemPos)
        val oldItem = oldList.getOrNull(oldItemPos)
        val oldMessage = oldItem?.message
        val newMessage = newItem?.message
        // 比较不同的记录，主要在发送、失败、已读 触发
        return oldItem?.type == newItem?.type
                && oldMessage?.localState == newMessage?.localState
                && oldMessage?.localRead == newMessage?.localRead
                && oldMessage?.readReceipt == newMessage?.readReceipt
                && oldMessage?.data == newMessage?.data
                && oldMessage?.showTime == newMessage?.showTime
    }

}
