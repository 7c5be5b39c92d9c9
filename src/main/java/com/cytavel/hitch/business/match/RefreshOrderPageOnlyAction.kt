/*
 * Callback that calls the same activity refresh as RefreshOrderPageAction.
 */
package com.cytavel.hitch.business.match

class RefreshOrderPageOnlyAction(private val activity: HitchMatchDriverActivity) : () -> Unit {
    override fun invoke() {
        activity.refreshOrderPage()
    }
}
