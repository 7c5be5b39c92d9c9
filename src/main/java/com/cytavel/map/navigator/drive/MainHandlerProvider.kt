package com.cytavel.map.navigator.drive

import android.os.Handler
import android.os.Looper

internal object MainHandlerProvider : () -> Handler {
    override fun invoke(): Handler {
        // Each call returns a new Handler on the main looper.
        return Handler(Looper.getMainLooper())
    }
}
