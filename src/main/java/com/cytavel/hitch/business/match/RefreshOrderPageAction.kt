/*
 * Callback that delegates straight to the activity's order page refresh.
 */
package com.cytavel.hitch.business.match

class RefreshOrderPageAction(private val activity: HitchMatchDriverActivity) : () -> Unit {
    override fun invoke() {
        activity.refreshOrderPage()
    }
}
