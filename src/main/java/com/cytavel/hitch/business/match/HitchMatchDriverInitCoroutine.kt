package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager

internal class HitchMatchDriverInitCoroutine(
    private val activity: HitchMatchDriverActivity
) {
    suspend operator fun invoke() {
        // Adapter state is set first, before any page data is requested below.
        activity.orderAdapter.discoveryItem = activity.presenterImpl.selectedAddressItem
        activity.orderAdapter.highlighted = activity.presenterImpl.showRegionDescribe()
        val autoTaking =
            activity.intent.getBooleanExtra("key_from_publish", false)
        activity.autoTaking = autoTaking
        // Expanded pages take the retry count from cached config and refresh the count; others
        // fetch page data.
        if (activity.isExpanded) {
            MainConfigMgr.getCachedMainConfig(activity)?.let {
                activity.pageState = it.journeyListRetryCount
            }
            activity.updateCount(activity.matchType)
        } else {
            activity.presenterImpl.getMatchPageData2()
            // The package list is also fetched for temporary journeys or tab type 4.
            if (activity.presenterImpl.tempJourney() || activity.tabType == 4) {
                activity.presenterImpl.getPackageOrderList()
            }
        }
        // Cached cancel dialogs appear only for logged-in users.
        if (activity.isLoggedIn) {
            HitchCancelDialogManager.showDialogFromCache(activity, 3)
            ExpressOrderCancelDialogManager.showDialogFromCache(activity)
        }

        activity.presenterImpl.getGrayResult()
        activity.orderAdapter.setSourceInfo(
            activity.presenterImpl.sourceUbt(),
            activity.presenterImpl.pageFrom,
            activity.presenterImpl.afterPoolSource
        )
    }
}
