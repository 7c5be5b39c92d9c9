/*
 * Builds the message-setting guide alert dialog, which reports the user's choice to the given
 * callback.
 */
package com.cytavel.user.service.services.views

import android.content.Context

import com.cytavel.ui.app.dialog.HMUIAlertDialog

interface IMessageSettingDialogService {
    fun getMessageSettingGuideDialog(context: Context, callback: IMessageSettingDialogCallback): HMUIAlertDialog
}
