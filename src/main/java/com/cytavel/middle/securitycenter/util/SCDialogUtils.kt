package com.cytavel.middle.securitycenter.util

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/// The security centre's permission check and its two plain dialogs.

/** Whether the app may record audio. */
fun hasRecordPermission(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

/** Whether the app may record audio, as the record authorisation page asks it. */
fun isRecordPermissionGranted(context: Context): Boolean = hasRecordPermission(context)

/**
 * A title, a message and two buttons (the cancel one first); [isSeparateLine] puts each button on a
 * line of its own. Either button closes the dialog after its callback.
 */
fun showConfirmDialog(
    context: Context,
    title: String?,
    content: String?,
    cancelableBtnText: String?,
    okBtnText: String?,
    isSeparateLine: Boolean,
    onCancelableBtnClick: ((View) -> Unit)? = null,
    onOkBtnClick: ((View) -> Unit)? = null
) {
    createConfirmDialog(context, title, content, cancelableBtnText, okBtnText, isSeparateLine, onCancelableBtnClick, onOkBtnClick)
}

/** Shows the same dialog as [showConfirmDialog] and hands it back, so that its page can show it again or dismiss it. */
fun createConfirmDialog(
    context: Context,
    title: String?,
    content: String?,
    cancelableBtnText: String?,
    okBtnText: String?,
    isSeparateLine: Boolean,
    onCancelableBtnClick: ((View) -> Unit)? = null,
    onOkBtnClick: ((View) -> Unit)? = null
): Dialog {
    val builder = if (isSeparateLine) HMUIDialogHelper.Builder01(context) else HMUIDialogHelper.Builder02(context)
    return builder.setTitle(title)
        .setMessage(content)
        .addButton(IDialogContentProvider.ButtonParams().setText(cancelableBtnText).setStyle(1).setDismiss(true)
            .setOnClickListener { onCancelableBtnClick?.invoke(it) })
        .addButton(IDialogContentProvider.ButtonParams().setText(okBtnText).setStyle(0).setDismiss(true)
            .setOnClickListener { onOkBtnClick?.invoke(it) })
        .show()
}

/** Tells that a trip recording was uploaded; an empty title or content falls back to the default wording. */
fun showUploadResultDialog(context: Context, title: String?, content: String?) {
    HMUIDialogHelper.Builder02(context)
        .setTitle(if (title.isNullOrEmpty()) context.getString(R.string.hitch_audio_record_complete_title) else title)
        .setMessage(if (content.isNullOrEmpty()) context.getString(R.string.hitch_audio_record_complete_subtitle) else content)
        .addButton(IDialogContentProvider.ButtonParams().setText(context.getString(R.string.hitch_i_have_known)).setDismiss(true))
        .show()
}
