/*
 * When invoked, hands a new ConsoleNoQuickClickInner for the activity to runNoQuickClick as its
 * callback.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitchplatform.utils.runNoQuickClick

class ConsoleNoQuickClickAction(
    private val activity: HitchDriverPreOrderDetailActivity
) : () -> Unit {
    override fun invoke() {
        runNoQuickClick(callback = ConsoleNoQuickClickInner(activity))
    }
}
