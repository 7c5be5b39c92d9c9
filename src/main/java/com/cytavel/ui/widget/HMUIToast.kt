package com.cytavel.ui.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.cytavel.hellobikeatlas.R

/**
 * The app's toast: a dark rounded card with the text, and an icon above it for the success, fail and
 * warning kinds. A null context or a blank text shows nothing.
 */
class HMUIToast private constructor(private val toast: Toast?) {

    fun show() {
        toast?.show()
    }

    class Builder(private val context: Context?) {
        private var text: CharSequence? = null
        private var durationSeconds = 2
        @DrawableRes
        private var icon = 0

        fun setText(text: CharSequence?): Builder = apply { this.text = text }

        /** How long it shows, in seconds: more than 2 gives the long toast. */
        fun setDuration(seconds: Int): Builder = apply { this.durationSeconds = seconds }

        fun setIcon(@DrawableRes icon: Int): Builder = apply { this.icon = icon }

        fun build(): HMUIToast {
            val ctx = context?.applicationContext ?: context
            if (ctx == null || text.isNullOrBlank()) {
                return HMUIToast(null)
            }
            val view = LayoutInflater.from(ctx).inflate(R.layout.hmui_toast, null)
            view.findViewById<TextView>(R.id.hmuiToastText)!!.text = text
            val iconView = view.findViewById<ImageView>(R.id.hmuiToastIcon)!!
            if (icon != 0) {
                iconView.setImageResource(icon)
                iconView.visibility = View.VISIBLE
            }
            val toast = Toast(ctx)
            toast.view = view
            toast.duration = if (durationSeconds > 2) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            return HMUIToast(toast)
        }
    }

    companion object {
        private fun show(context: Context?, msg: CharSequence?, seconds: Int, @DrawableRes icon: Int) {
            Builder(context).setText(msg).setDuration(seconds).setIcon(icon).build().show()
        }

        @JvmStatic
        fun toast(context: Context?, msg: String?) = show(context, msg, 2, 0)

        @JvmStatic
        fun toastLong(context: Context?, msg: String?) = show(context, msg, 3, 0)

        @JvmStatic
        fun toastSuccess(context: Context?, msg: String?) = show(context, msg, 2, R.drawable.hmui_pop_icon_success)

        @JvmStatic
        fun toastFail(context: Context?, msg: String?) = show(context, msg, 2, R.drawable.hmui_pop_icon_failed)

        @JvmStatic
        fun toastWarning(context: Context?, msg: String?) = show(context, msg, 2, R.drawable.hmui_pop_icon_alert)
    }
}
