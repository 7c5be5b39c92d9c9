package com.cytavel.userbundle.business.setting.messagesetting.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

/**
 * Asks whether the message settings go back to their defaults; the callback hears the answer.
 */
class MessageNotificationDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnClickCallback {
        fun onClickCancel()
        fun onClickConfirm()
    }

    var callback: OnClickCallback? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.user_view_message_notification_dialog, this)
        findViewById<TextView>(R.id.message_dialog_cancel).setOnClickListener { callback?.onClickCancel() }
        findViewById<TextView>(R.id.message_dialog_confirm).setOnClickListener { callback?.onClickConfirm() }
    }
}
