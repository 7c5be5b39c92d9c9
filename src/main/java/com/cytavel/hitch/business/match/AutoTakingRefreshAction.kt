/*
 * Each call just asks the activity to refreshOrderPage; the class keeps no state beyond that
 * activity.
 */
package com.cytavel.hitch.business.match

/**
 * @see HitchMatchDriverActivity.showAutoTakingOrderBtn
 */
internal class AutoTakingRefreshAction(
    private val activity: HitchMatchDriverActivity
) : () -> Unit {
    override fun invoke() {
        activity.refreshOrderPage()
    }

}
