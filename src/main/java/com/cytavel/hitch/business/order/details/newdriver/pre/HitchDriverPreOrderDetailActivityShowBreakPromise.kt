/*
 * Shows the break-promise rules dialog for a ShowBreakPromiseDialog event, passing its journey
 * guid, source, product code and check source. The listener's callbacks are empty, so nothing
 * happens here when the dialog shows or is dismissed. Other event types fail the cast.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.order.details.newdriver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hitch.utils.HitchBreakPromiseDialogUtils
import com.cytavel.magiccube.loader.insert.IWKInsertDialogListener

internal suspend fun HitchDriverPreOrderDetailActivity.showBreakPromise(event: HitchDriverPreUIEvent) {
    val e = event as HitchDriverPreUIEvent.ShowBreakPromiseDialog
    HitchBreakPromiseDialogUtils.showBreakPromiseRulesDialog(this, 2, e.paxJourneyGuid, e.source, e.productCode
        , object : IWKInsertDialogListener{
            override fun onDismiss(byUser: Boolean) {
            }

            override fun onShowing() {
            }

        }, e.checkSource)
}
