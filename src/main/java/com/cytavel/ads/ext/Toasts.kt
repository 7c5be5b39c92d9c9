package com.cytavel.ads.ext

import android.content.Context
import android.widget.Toast

/** Short messages on screen; an empty message shows nothing. */
object Toasts {

    @JvmStatic
    @JvmOverloads
    fun toast(context: Context, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        if (msg.isNullOrEmpty()) return
        Toast.makeText(context.applicationContext ?: context, msg, duration).show()
    }
}
