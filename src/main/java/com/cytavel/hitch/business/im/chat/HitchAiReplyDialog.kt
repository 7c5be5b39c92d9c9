package com.cytavel.hitch.business.im.chat

import android.app.Activity
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.vehicle.wrapper.JsonWrapper

/**
 * The AI reply card's dialogs: agreeing sends the suggested reply as the user's text, refusing
 * drops the card.
 */
object HitchAiReplyDialog {

    fun showAgreeDialog(activity: Activity, item: HitchChatItemEntity, presenter: HitchChatPresenter) {
        val content = contentOf(item)
        if (content.isEmpty()) return
        confirm(activity, "发送该回复？", content) { presenter.sendTextMessage(content) }
    }

    fun showRejectDialog(activity: HitchChatActivity, item: HitchChatItemEntity) {
        confirm(activity, "不使用该回复？", contentOf(item)) { activity.presenter.deleteMessage(item.message) }
    }

    internal fun contentOf(item: HitchChatItemEntity): String =
        JsonWrapper.fromJsonOrNull(item.message?.data, HitchImMessageData::class.java)?.content.orEmpty()

    internal fun confirm(activity: Activity, title: String, message: String, onCancel: (() -> Unit)? = null, onConfirm: () -> Unit) {
        if (activity.isFinishing || activity.isDestroyed) return
        HMUIDialogHelper.Builder02(activity)
            .setTitle(title)
            .setMessage(message)
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setText("取消")
                setPrimary(false)
                setAutoDismiss(true)
                setOnClickListener { onCancel?.invoke() }
            })
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setText("确定")
                setPrimary(true)
                setAutoDismiss(true)
                setOnClickListener { onConfirm() }
            })
            .build()
            .show()
    }
}
