package com.cytavel.hitch.business.im.chat

import com.cytavel.hitchplatform.dialog.HitchAlertDialog

/**
 * The common two-button alert: a message with a left (cancel) and a right (confirm) button, built
 * without a context and shown later through a FragmentManager, as a HitchAlertDialog.
 */
object CommonAlertDialog {

    class Builder {
        private val dialog = HitchAlertDialog.createDoubleButton()
        private var leftText: CharSequence = ""
        private var leftClick: () -> Unit = {}
        private var rightText: CharSequence = ""
        private var rightClick: () -> Unit = {}

        fun setMessageContent(content: CharSequence) = apply { dialog.setContent(content) }
        fun setLeftBtnDesc(text: CharSequence) = apply { leftText = text }
        fun setLeftBtnClick(click: () -> Unit) = apply { leftClick = click }
        fun setRightBtnDesc(text: CharSequence) = apply { rightText = text }
        fun setRightBtnClick(click: () -> Unit) = apply { rightClick = click }

        fun build(): HitchAlertDialog = dialog
            .setNegativeButton(leftText) { it.dismiss(); leftClick() }
            .setPositiveButton(rightText) { it.dismiss(); rightClick() }
    }
}
