package com.cytavel.hitch.business.im.chat

import android.app.Activity
import android.widget.CheckBox
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * Agreeing to a carpool invite card (message type 23): the card's text is asked once more, with a
 * box to agree to such invites from now on. The callback gets whether it was confirmed, the box's
 * state and the card's text.
 */
object HitchCpRpIMAcceptDialog {

    fun showAcceptDialog(activity: Activity, item: HitchChatItemEntity, callback: (Boolean, Boolean, String) -> Unit) {
        if (activity.isFinishing || activity.isDestroyed) return
        val content = HitchAiReplyDialog.contentOf(item)
        val checkBox = CheckBox(activity).apply { text = "以后自动同意拼车邀请" }
        HMUIDialogHelper.Builder02(activity)
            .setTitle("同意拼车邀请？")
            .setSubTitle(content)
            .setContentView(checkBox)
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setText("取消")
                setPrimary(false)
                setAutoDismiss(true)
                setOnClickListener { callback(false, checkBox.isChecked, content) }
            })
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setText("同意")
                setPrimary(true)
                setAutoDismiss(true)
                setOnClickListener { callback(true, checkBox.isChecked, content) }
            })
            .build()
            .show()
    }
}
