/*
 * Passes every non-null haggle-success item from the HitchTcp flow to a callback. Collection runs
 * in the given scope, or in the lifecycle owner's lifecycleScope, and stops when that scope is
 * cancelled.
 */
package com.cytavel.hitch.business.haggleSuccess

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.model.details.model.entity.HitchHaggleSuccessInfo
import com.cytavel.hitch.receiver.HitchTcp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 监听协商成功TCP自定义通知
 */
fun LifecycleOwner.observeHaggleSuccessTcp(onHaggleSuccess: (HitchHaggleSuccessInfo) -> Unit) {
    collectHaggleSuccessTcp(this.lifecycleScope, onHaggleSuccess)
}

/**
 * 监听协商成功
 */
fun collectHaggleSuccessTcp(
    scope: CoroutineScope,
    onHaggleSuccess: (HitchHaggleSuccessInfo) -> Unit
) {
    HitchTcp.instance.imHaggleSuccess()
        .onEach {
            // Null emissions are skipped. Each call starts its own collector, so calling twice
            // makes the callback run twice per item.
            if (it != null) {
                onHaggleSuccess.invoke(it)
            }
        }
        .launchIn(scope)
}
