package com.cytavel.userbundle.remote.service.message

import android.content.Context
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.userbundle.business.setting.messagesetting.widget.MessageNotificationDialogView

/**
 * The home page's message-settings guide: the notification dialog view in an HMUI dialog that only
 * its own two buttons close.
 */
fun buildGuideDialog(context: Context, callback: MessageNotificationDialogView.OnClickCallback): HMUIAlertDialog {
    val content = MessageNotificationDialogView(context).apply { this.callback = callback }
    return HMUIDialogHelper.Builder04(context)
        .setContentView(content)
        .setCancelable(false)
        .build()
}
