package com.cytavel.hitch.business.im.chat

import android.app.Activity
import android.widget.RadioButton
import android.widget.RadioGroup
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * Refusing a carpool invite card (message type 23) with a reason picked from a list. The callback
 * gets whether it was confirmed, the reason's number (1 for the first, 0 when none is picked) and
 * its text.
 */
object HitchCpRpIMRejectDialog {

    private val reasons = listOf("时间不合适", "路线不顺路", "人数不合适", "其他原因")

    fun showRejectDialog(activity: Activity, item: HitchChatItemEntity, callback: (Boolean, Int, String) -> Unit) {
        if (activity.isFinishing || activity.isDestroyed) return
        val group = RadioGroup(activity)
        reasons.forEachIndexed { index, reason ->
            group.addView(RadioButton(activity).apply { id = index + 1; text = reason })
        }
        fun reason() = group.checkedRadioButtonId.coerceAtLeast(0)
        HMUIDialogHelper.Builder02(activity)
            .setTitle("拒绝拼车邀请")
            .setSubTitle(HitchAiReplyDialog.contentOf(item))
            .setContentView(group)
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setText("取消")
                setPrimary(false)
                setAutoDismiss(true)
                setOnClickListener { callback(false, reason(), reasons.getOrElse(reason() - 1) { "" }) }
            })
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setText("拒绝")
                setPrimary(true)
                setAutoDismiss(true)
                setOnClickListener { callback(true, reason(), reasons.getOrElse(reason() - 1) { "" }) }
            })
            .build()
            .show()
    }
}
