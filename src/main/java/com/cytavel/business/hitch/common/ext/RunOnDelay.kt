package com.cytavel.business.hitch.common.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs [block] on the main thread after [delayMillis], so a click's press state is drawn first;
 * dropped when the owner is destroyed before then.
 */
fun LifecycleOwner.runOnDelay(delayMillis: Long = 100L, block: () -> Unit) {
    lifecycleScope.launch {
        delay(delayMillis)
        block()
    }
}
