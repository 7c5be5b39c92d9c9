package com.cytavel.hitch.business.im.chat.presenter

import android.os.Handler
import android.os.Looper

/**
 * Each call builds a new Handler on the main looper, so posted work runs on the main thread.
 */
object FreeOrderHandlerProvider : () -> Handler {
    override fun invoke() = Handler(Looper.getMainLooper())
}
