package com.cytavel.viewkit.composite.dialog

import android.content.Context
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.viewkit.theme.HLPHTheme

/**
 * Dialogs of the HLPH view kit, drawn as HMUI dialogs with the theme's brand button.
 */
object HLPHDialogBuilders {

    /** Title, message and up to two side-by-side buttons, set in block; build() makes the dialog. */
    fun commonDialogBuilder(context: Context, theme: HLPHTheme, block: CommonDialogBuilder.() -> Unit) =
        CommonDialogBuilder(context, theme).apply(block)

    class CommonDialogBuilder(private val context: Context, private val theme: HLPHTheme) {
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var positive: Pair<CharSequence, (() -> Unit)?>? = null
        private var negative: Pair<CharSequence, (() -> Unit)?>? = null
        private var cancelable = true
        private var autoDismiss = true

        fun title(text: CharSequence?) { title = text }

        fun message(text: CharSequence?) { message = text }

        fun positiveButton(text: CharSequence, onClick: (() -> Unit)? = null) { positive = text to onClick }

        fun negativeButton(text: CharSequence, onClick: (() -> Unit)? = null) { negative = text to onClick }

        /** False keeps the dialog open on back and outside touches. */
        fun cancelable(value: Boolean) { cancelable = value }

        /** True closes the dialog after either button's action. */
        fun autoDismiss(value: Boolean) { autoDismiss = value }

        fun build(): HMUIAlertDialog {
            val builder = HMUIDialogHelper.Builder02(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(cancelable)
            // The negative button comes first, on the left; the positive one carries the brand.
            negative?.let { (text, onClick) ->
                builder.addButton(button(text, onClick).setPrimary(false))
            }
            positive?.let { (text, onClick) ->
                builder.addButton(button(text, onClick).setPrimary(true).setBackgroundRes(theme.brandDrawable))
            }
            return builder.build()
        }

        private fun button(text: CharSequence, onClick: (() -> Unit)?) = IDialogContentProvider.ButtonParams()
            .setText(text)
            .setAutoDismiss(autoDismiss)
            .setOnClickListener { onClick?.invoke() }
    }
}
