/*
 * Function object run for the order view. It loads an insert ad once per view, and only when the
 * journey's orderStatus is 60. In every other case it dismisses the view's current queued dialog.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

class MarketDialogShower(private val paxJourney: DriverPaxJourney, private val view: ExpressDriverOrderView) : () -> Unit {

    override fun invoke() {
        showMarketDialog()
    }

    private fun showMarketDialog() {
        if (paxJourney.orderStatus == 60 && !view.hasShowMagicDialog) {
            // The flag is set before loading, so later calls skip the ad even if this load fails.
            view.hasShowMagicDialog = true
            HBInsertAdView(view.context).apply {
                adUnitId = "aec1699729474e66aadee380b564106b"
                // Ad events are passed to a listener that holds the order view.
                val insertEventListener = SetDetailMarketDialogListener(view)
                setOnAdInsertEventListener(insertEventListener)
                loadAd()
            }
        } else {
            view.dialogQueue.dismissCurrent()
        }
    }
}
