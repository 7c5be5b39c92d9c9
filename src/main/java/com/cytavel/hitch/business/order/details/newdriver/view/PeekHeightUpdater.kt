/*
 * Suspend block that waits 400 ms, then sets the view's bottom sheet peek height to the given
 * value.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 更新bottomSheet高度代码块
 */
internal class PeekHeightUpdater(private val view: HitchDriverOrderFinishView2, private val height: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(400)
        // A null bsBehavior leaves the height unchanged.
        view.bsBehavior?.peekHeight = height
    }
}
