package com.cytavel.hitch.business.im.chat

import android.app.Activity
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter

/**
 * The tip card's dialogs: agreeing answers with the tip's text, refusing drops the card.
 */
object HitchTipDialog {

    fun showAgreeDialog(activity: Activity, item: HitchChatItemEntity, presenter: HitchChatPresenter) {
        val content = HitchAiReplyDialog.contentOf(item)
        if (content.isEmpty()) return
        HitchAiReplyDialog.confirm(activity, "发送该内容？", content) { presenter.sendTextMessage(content) }
    }

    fun showRejectDialog(activity: HitchChatActivity, item: HitchChatItemEntity) {
        HitchAiReplyDialog.confirm(activity, "忽略该提示？", HitchAiReplyDialog.contentOf(item)) {
            activity.presenter.deleteMessage(item.message)
        }
    }
}
