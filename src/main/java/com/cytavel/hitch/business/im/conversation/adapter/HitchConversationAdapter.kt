package com.cytavel.hitch.business.im.conversation.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.imbundle.db.table.ImConversation

class HitchConversationAdapter : BaseQuickAdapter<ImConversation, BaseViewHolder>(R.layout.hitch_view_conversation_list_item) {
    companion object {
        const val MAX_UNREAD_DISPLAY = 99
    }

    override fun convert(holder: BaseViewHolder, item: ImConversation) {
        item.let {
            it.bindConversation(holder)
        }
    }

    private fun ImConversation.bindConversation(helper: BaseViewHolder) {
        helper.setText(R.id.tvName, nickname)
                .setText(R.id.tvMsgContent, text)
                .setText(R.id.tvMsgTime, HitchDateUtils.formatTimeOfDayLabel(ts.toString()))
        val tvUnRead = helper.getView<TextView>(R.id.tvUnRead)
        if (unread > 0) {
            tvUnRead.visibility = (View.VISIBLE)
            tvUnRead.text = (if (unread <= MAX_UNREAD_DISPLAY) unread.toString() else "99+")
            if (greyResult && "0" == allowSendMsg) {
                ubtMap["unread_tag"] = "2"
                tvUnRead.setBackgroundResource(R.drawable.hitch_shape_bcc4cc_radius_8)
            }else{
                tvUnRead.setBackgroundResource(R.drawable.hitch_shape_ff4d40_radius_8)
            }
        } else {
            tvUnRead.visibility = (View.INVISIBLE)
        }

        helper.getView<ImageView>(R.id.ivAvatar)?.let {
            it.loadAvatar(avatar.orEmpty(), avatarIndex)
        }

        helper.addOnClickListener(R.id.tvDelete)
        helper.addOnClickListener(R.id.llConversationItem)

        helper.setGone(R.id.stateIV, false)

        helper.setGone(R.id.tvBizType, bizType == 4)
        helper.setText(R.id.tvBizType, when (bizType) {
            1 -> "顺风车"
            4 -> "打车"
            else -> ""
        })

        if (readReceipt == -1) {
            helper.setGone(R.id.tvReadReceipt, false)
            if (greyResult && lastMsgLocalState == 0 || lastMsgLocalState == 2) {
                helper.setGone(R.id.stateIV, true)
                helper.setImageResource(R.id.stateIV, if (lastMsgLocalState == 0) R.drawable.vehicle_ic_im_state_sending else R.drawable.vehicle_ic_im_state_fail)
            }
        } else {
            helper.setGone(R.id.tvReadReceipt, true)
            if (readReceipt == 1) {
                helper.setText(R.id.tvReadReceipt, "[已读]")
                helper.setTextColor(R.id.tvReadReceipt, mContext.getContextColor(R.color.hitch_color_ff879099))
            } else {
                helper.setText(R.id.tvReadReceipt, "[未读]")
                helper.setTextColor(R.id.tvReadReceipt, mContext.getContextColor(R.color.hitch_color_0083ff))
            }
        }

        // The state row is shown only when a read receipt or a send-state icon is visible
        val isStateLayoutVisible = !showOrderFinish && (helper.getView<TextView>(R.id.tvReadReceipt)?.visibility == View.VISIBLE || helper.getView<ImageView>(R.id.stateIV)?.visibility == View.VISIBLE)
        helper.setGone(R.id.stateLayout, isStateLayoutVisible)
    }
}
