package com.cytavel.hitch.utils

import android.content.Context
import android.media.AudioManager
import com.cytavel.ui.widget.HMUIToast

/**
 * Runs block unless the device is already in a call (phone or voice over IP), in which case the
 * user is told instead; a second call can't start over the first.
 */
fun checkCallAvailable(context: Context, block: () -> Unit) {
    val mode = (context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.mode
    if (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION) {
        HMUIToast.toast(context, "当前正在通话中，请稍后再试")
    } else {
        block()
    }
}
