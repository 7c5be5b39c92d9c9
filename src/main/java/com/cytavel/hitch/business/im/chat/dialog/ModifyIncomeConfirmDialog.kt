package com.cytavel.hitch.business.im.chat.dialog

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.fragment.app.FragmentManager
import com.cytavel.hitchplatform.dialog.HitchAlertDialog

/** What the income confirmation shows: its title, its text with the income part highlighted and the confirm button's text. */
class ModifyIncomeConfirmConfig {
    var title = ""
    var highlightText = ""
    var content = ""
    var confirmText = ""
}

/**
 * Asks the driver to confirm a journey change that changes the income, on the app's alert dialog:
 * confirm, cancel, or close with the close icon (any dismissal that was neither).
 */
object ModifyIncomeConfirmDialog {

    fun show(
        fragmentManager: FragmentManager,
        config: ModifyIncomeConfirmConfig,
        onConfirm: () -> Unit,
        onCancel: (() -> Unit)? = null,
        onClose: (() -> Unit)? = null
    ) {
        var answered = false
        val content = SpannableString(config.content)
        val start = config.content.indexOf(config.highlightText)
        if (config.highlightText.isNotEmpty() && start >= 0) {
            content.setSpan(ForegroundColorSpan(Color.parseColor(HIGHLIGHT_COLOR)), start,
                start + config.highlightText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        HitchAlertDialog.createDoubleButton()
            .setTitle(config.title)
            .setContent(content)
            .setShowCloseIcon(true)
            .setPositiveButton(config.confirmText) {
                answered = true
                it.dismiss()
                onConfirm()
            }
            .setNegativeButton(CANCEL_TEXT) {
                answered = true
                it.dismiss()
                onCancel?.invoke()
            }
            .setOnDismissListener {
                if (!answered) onClose?.invoke()
            }
            .show(fragmentManager)
    }

    private const val HIGHLIGHT_COLOR = "#FE5D00"
    private const val CANCEL_TEXT = "取消"
}
