package com.cytavel.middle.securitycenter.util

import android.Manifest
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
    val builder = if (isSeparateLine) HMUIDialogHelper.Builder01(context) else HMUIDialogHelper.Builder02(context)
    builder.setTitle(title)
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
