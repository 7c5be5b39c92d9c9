package com.cytavel.ui.app.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

/**
 * The app's loading dialog: a spinner on a dark card, with the message under it when there is one.
 */
class HMUILoadingDialog(context: Context) : Dialog(context, R.style.HMUIDialogTransparent) {

    private var message: CharSequence? = null

    init {
        // set at once, so callers can reach the message view (tv_tip) before the dialog shows
        setContentView(R.layout.hmui_loading_dialog)
    }

    fun setMessage(message: CharSequence?) {
        this.message = message
        showMessage()
    }

    private fun showMessage() {
        findViewById<TextView>(R.id.tv_tip)?.apply {
            text = message
            visibility = if (message.isNullOrBlank()) View.GONE else View.VISIBLE
        }
    }

    class Builder(private val context: Context) {
        private var message: CharSequence? = null

        fun setMessage(message: CharSequence?): Builder = apply { this.message = message }

        fun create(): HMUILoadingDialog = HMUILoadingDialog(context).also { it.setMessage(message) }

        fun build(): HMUILoadingDialog = create()
    }
}
