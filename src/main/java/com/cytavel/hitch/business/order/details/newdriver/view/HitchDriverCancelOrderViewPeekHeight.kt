/*
 * Callable suspend helper that waits 400 ms, then sets peekHeight on the view's bsBehavior.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import kotlinx.coroutines.delay

internal class HitchDriverCancelOrderViewPeekHeight(
    private val view: HitchDriverCancelOrderView,
    private val height: Int
) {
    internal suspend operator fun invoke() {
        delay(400)
        // Nothing happens when bsBehavior is null. If the coroutine is cancelled during the delay,
        // the height is never applied.
        view.bsBehavior?.peekHeight = height
    }

}
