/*
 * Shows one ad container at the top of the wallet page, and the outcome of the ad load sets the
 * card to zero or one row. The first data refresh inflates the layout, configures the ad view and
 * starts loading. Later refreshes only reload the ad. The load listener writes itemCount and calls
 * show(), so the card's row count follows the ad result. A valid exposure sends a tracking event.
 */
package com.cytavel.userbundle.business.wallet.homev2.card

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * 钱包顶部营销位
 */
class WalletDslTopMarketCard : SimpleCard() {

    /**
     * Set only when the inflated layout contains the ad container; while it is null, each refresh
     * inflates the layout again.
     */
    private var adView: HBContainerAdView? = null

    /**
     * Root of the inflated card layout, reused as the view of the single holder.
     */
    private var inflatedView: View? = null

    /**
     * Null until the first ad result arrives, then 1 after a load or 0 after a failure.
     */
    private var itemCount: Int? = null

    /**
     * Guards the ad callbacks, which can arrive while the hosting activity is closing; a context
     * that is not an Activity counts as not finished.
     */
    private fun isActivityFinished(): Boolean {
        val activity = context as? Activity
        return activity != null && (activity.isFinishing || activity.isDestroyed)
    }

    override fun getItemCount(): Int {
        // Before any ad result the card reports zero items, so no holder is requested yet.
        return itemCount ?: 0
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Falls back to an empty View if the layout has not been inflated.
        return SimpleViewHolder(inflatedView ?: View(context))
    }

    /**
     * Nothing to bind, because the ad view fills its own content.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // The local copy lets the null check smart-cast the mutable property.
        val adView = adView
        if (adView == null) {
            initAdView()
        } else {
            adView.loadAdAndCache()
        }
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        trackExpose()
    }

    private fun initAdView() {
        inflatedView =
            LayoutInflater.from(context)
                .inflate(R.layout.user_wallet_top_market_card, parent, false)
        // If the container id is not found, nothing is configured and adView stays null.
        inflatedView?.findViewById<HBContainerAdView>(R.id.top_market_container)?.let { view ->
            view.indicatorConfig = HBContainerAdView.IndicatorConfig(view.context).apply {
                selectedIndicatorColor = Color.parseColor("#0088FF")
                unSelectedIndicatorColor = Color.parseColor("#B3D3DAE0")
            }
            view.clipConfig = HBContainerAdView.ClipConfig().apply {
                sideCenter = true
                isIconInternalContainer = true
                width = getDp2px(10)
                height = getDp2px(10)
                mainShaftMargin = getDp2px(12)
                closeResource = R.drawable.wallet_top_banner_close
            }
            // Stored before the load starts, so the next refresh takes the reload branch instead
            // of inflating again.
            adView = view
            view.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                // Example: a loaded ad sets itemCount to 1 and show() redraws the card with one
                // row; a failure hides the view and drops the card to zero rows.
                override fun onAdLoaded() {
                    if (isActivityFinished()) { return }
                    view.visible()
                    itemCount = 1
                    show()
                }

                override fun onAdFailedToLoad(code: Int, message: String?) {
                    if (isActivityFinished()) { return }
                    view.gone()
                    itemCount = 0
                    show()
                }
            }).loadAdAndCache()
        }
    }

    private fun trackExpose() {
        // Sent from onValidExpose, once for each valid exposure of the card.
        val event = ExposeEvent(
            "platform",
            "app_wallet_new",
            "app_wallet_new_top_marketing",
            "app_wallet_new_top_marketing",
            1
        )
        HiUBT.getInstance().track(event)
    }
}
