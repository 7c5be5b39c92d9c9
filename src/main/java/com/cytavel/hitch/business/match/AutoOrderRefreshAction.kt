/*
 * Wraps the activity's refreshOrderPage call in a no-argument function usable as a callback.
 */
package com.cytavel.hitch.business.match

/**
 * @see HitchMatchDriverActivity.showAutoOrderViewState
 */
internal class AutoOrderRefreshAction(
    private val activity: HitchMatchDriverActivity
) : () -> Unit {
    override fun invoke() {
        activity.refreshOrderPage()
    }

}
