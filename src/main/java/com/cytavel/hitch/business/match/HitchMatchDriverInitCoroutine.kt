/*
 * Runs the match page's startup sequence on the activity. It first primes the order adapter from
 * presenter state, then branches on whether the page came from publishing. For logged-in users it
 * shows cached cancel dialogs, and it ends by requesting gray results and handing source tracking
 * values to the adapter. It reads and writes activity fields directly, so presenter and
 * orderAdapter must be ready before invoking.
 */
package com.cytavel.hitch.business.match

import com.cytavel.bundlelibrary.util.isLoggedIn
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager

internal class HitchMatchDriverInitCoroutine(
    private val activity: HitchMatchDriverActivity
) {
    suspend operator fun invoke() {
        activity.orderAdapter.setDiscoveryItem(activity.presenter.selectedAddressItem)
        activity.orderAdapter.highlighted = activity.presenter.showRegionDescribe()
        val autoTaking =
            activity.intent.getBooleanExtra("key_from_publish", false)
        // The extra is copied onto the activity, so its autoTaking field matches the branch taken
        // here.
        activity.autoTaking = autoTaking
        // A page opened right after publishing (autoTaking holds key_from_publish) takes the retry
        // count from cached config and refreshes the count; others fetch page data.
        if (autoTaking) {
            // With no cached config, pageState keeps its prior value, and updateCount still
            // receives it.
            MainConfigMgr.getCachedMainConfig(activity)?.let {
                activity.pageState = it.journeyListRetryCount
            }
            activity.updateCount(activity.pageState)
        } else {
            activity.presenter.getMatchPageData2()
            // Package orders are also loaded when tempJourney() is true or fromType is 4. For
            // example, fromType 2 with tempJourney() false skips this call.
            if (activity.presenter.tempJourney() || activity.fromType == 4) {
                activity.presenter.getPackageOrderList()
            }
        }
        // The cancel dialogs come from cache, and only logged-in users see them.
        if (isLoggedIn()) {
            HitchCancelDialogManager.showDialogFromCache(activity, 3)
            ExpressOrderCancelDialogManager.showDialogFromCache(activity)
        }

        activity.presenter.getGrayResult()
        // These values are read after the branch above, so they reflect any presenter changes made
        // there.
        activity.orderAdapter.setSourceInfo(
            activity.presenter.sourceUbt(),
            activity.presenter.pageFrom,
            activity.presenter.afterPoolSource
        )
    }
}
