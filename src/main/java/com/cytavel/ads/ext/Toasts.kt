package com.cytavel.ads.ext

import android.content.Context
import android.widget.Toast

/** Short text toasts: `Toasts.toast(context, msg)` or, inside `with(Toasts)`, `context.toast(msg)`. */
object Toasts {

    @JvmStatic
    @JvmOverloads
    fun toast(context: Context, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        if (msg.isNullOrEmpty()) {
            return
        }
        Toast.makeText(context.applicationContext ?: context, msg, duration).show()
    }

    @JvmName("contextToast")
    fun Context.toast(msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = toast(this, msg, duration)
}
