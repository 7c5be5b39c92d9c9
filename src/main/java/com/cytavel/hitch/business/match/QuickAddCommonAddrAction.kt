/*
 * Callback that asks the presenter to quick-add a common address, passing 6.
 */
package com.cytavel.hitch.business.match

class QuickAddCommonAddrAction(private val activity: HitchMatchDriverActivity) : () -> Unit {
    override fun invoke() {
        activity.presenter.quickAddCommonAddr(6)
    }
}
