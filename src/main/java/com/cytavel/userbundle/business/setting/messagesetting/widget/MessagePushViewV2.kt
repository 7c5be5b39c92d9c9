package com.cytavel.userbundle.business.setting.messagesetting.widget

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

/**
 * The head of the message setting list: its "restore defaults" action asks first
 * (MessageNotificationDialogView) and hands the answer to the callback.
 */
class MessagePushViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var callback: MessageNotificationDialogView.OnClickCallback? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.user_view_message_push_head, this)
        findViewById<TextView>(R.id.message_push_reset_tv).setOnClickListener { showResetDialog() }
    }

    fun setCallback(callback: MessageNotificationDialogView.OnClickCallback?) {
        this.callback = callback
    }

    private fun showResetDialog() {
        val dialogView = MessageNotificationDialogView(context)
        val dialog = AlertDialog.Builder(context).setView(dialogView).create()
        dialogView.callback = object : MessageNotificationDialogView.OnClickCallback {
            override fun onClickCancel() {
                dialog.dismiss()
                callback?.onClickCancel()
            }

            override fun onClickConfirm() {
                dialog.dismiss()
                callback?.onClickConfirm()
            }
        }
        dialog.show()
    }
}
