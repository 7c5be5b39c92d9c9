/*
 * Renders an ad banner as a card with at most one item. onDataRefresh turns the module data into
 * AdBannerObj and stores its bannerConfig, calling show() when the config changes.
 * onBindViewHolder then applies the ad unit id, indicator colors and margins to the inflated
 * HBContainerAdView, loads the ad, and hides or shows the view by the load result. needsBind and
 * boundHolder together skip rebinding the same holder until new data arrives. With the
 * LEGO_OPT_BANNER_CARD config on, the bound view is kept so refresh() can reload it and
 * onDestroy() can destroy it.
 */
package com.cytavel.library.lego.helper.banner

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hellobikeatlas.R
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.getInitializer
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.banner.model.AdBannerEntity
import com.cytavel.library.lego.helper.banner.model.AdBannerObj
import com.cytavel.library.lego.helper.grid.helper.scaleToScreen
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.utils.isConfigEnabled
import com.cytavel.library.lego.utils.logLazy
import com.cytavel.library.lego.utils.parseColor

class AdBannerCard : SimpleCard() {
    private var bannerEntity: AdBannerEntity? = null
    private var adContainer: View? = null

    //可复用的view
    private var adView: HBContainerAdView? = null

    /**
     * Set by every onDataRefresh and cleared at bind, forcing the next bind even for the same
     * holder.
     */
    private var needsBind = false

    /**
     * Last bound holder. A repeat bind of it without new data does nothing.
     */
    private var boundHolder: RecyclerView.ViewHolder? = null

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Null if the layout lacks this id; binding then stops early.
         */
        var bannerView: HBContainerAdView? = view.findViewById(R.id.bannerView)
    }

    /**
     * Zero until onDataRefresh yields a non-null bannerConfig.
     */
    override fun getItemCount(): Int = if (bannerEntity != null) 1 else 0

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        logLazy { "Banner $key onCreateViewHolder" }
        val inflate = LayoutInflater.from(context).inflate(R.layout.lego_ad_banner_card, parent, false)
        return VH(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // A scroll rebind of the same VH with needsBind false reloads nothing. A different holder
        // or fresh data goes through.
        if (!needsBind && holder === boundHolder) {
            return
        }
        needsBind = false
        boundHolder = holder
        logLazy { "Banner $key onBindViewHolder position $position id ${bannerEntity?.bannerID}" }
        if (holder is VH) {
            val bannerView = holder.bannerView ?: return
            // The view is retained only under this flag, so refresh() and onDestroy() reach it
            // only then.
            if (isOptimizedBannerEnabled()) {
                adView = bannerView
            }
            bannerView.setAdUnitId(bannerEntity?.bannerID)
            applyIndicatorConfig(bannerView)
            applyMargins(bannerView)
            // loadAdAndCache is chained on the listener setter's result, so the listener is in
            // place before loading starts.
            bannerView.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    // Load results can arrive after the activity is gone; view changes are skipped
                    // then.
                    if (isHostDestroyed()) return
                    bannerView.visibility = View.GONE
                }

                override fun onAdLoaded() {
                    if (isHostDestroyed()) return
                    bannerView.visibility = View.VISIBLE
                }
            }).loadAdAndCache()
            bannerView.setOnAdClickListener(object : AdClickListener {
                // The position-only overload is ignored; only the view overload reports a click.
                override fun onAdClicked(position: Int, adCreativeItem: HBAdCreativeBean) {
                }

                override fun onAdClicked(view: View, adPosition: Int, adCreativeItem: HBAdCreativeBean) {
                    triggerBannerClick()
                }

            })
        }
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Set before parsing, so the next bind reapplies settings even if parsing fails or the
        // config is unchanged.
        needsBind = true
        // Convert the raw module data to AdBannerObj through a JSON round trip
        val bannerObj: AdBannerObj? = if (moduleData != null) {
            try {
                val json = gs.toJson(moduleData)
                gs.fromJson<AdBannerObj>(json, object : TypeToken<AdBannerObj>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        if (bannerObj == null) return
        val bannerConfig = bannerObj.bannerConfig ?: return
        logLazy { "Banner $key onDataRefresh 数据有变化 ${bannerEntity != bannerConfig}" }
        // Equality check: an identical payload on a repeated refresh leaves the entity untouched
        // and skips show().
        if (bannerEntity != bannerConfig) {
            bannerEntity = bannerConfig
            show()
        }
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        reportBannerExpose()
    }

    override fun refresh() {
        super.refresh()
        // Reloads only when adView was kept, which needs the optimization flag.
        adView?.loadAdAndCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the kept ad view and clears all state, so a later refresh starts from empty.
        adView?.onDestroy()
        adView = null
        boundHolder = null
        adContainer = null
        bannerEntity = null
    }

    private fun isOptimizedBannerEnabled(): Boolean {
        return isConfigEnabled("LEGO_OPT_BANNER_CARD")
    }

    private fun applyIndicatorConfig(view: HBContainerAdView) {
        val indicatorSelectColor = parseColor(bannerEntity?.indicatorSelectColor, key)
        val indicatorColor = parseColor(bannerEntity?.indicatorColor, key)
        // -1 counts as "no color". When both are -1, the view's existing indicator config is left
        // alone.
        if (-1 == indicatorSelectColor && -1 == indicatorColor) {
            return
        }
        val indicatorConfig = HBContainerAdView.IndicatorConfig(view.context)
        if (-1 != indicatorSelectColor) {
            indicatorConfig.selectedIndicatorColor = indicatorSelectColor
        }
        if (-1 != indicatorColor) {
            indicatorConfig.unSelectedIndicatorColor = indicatorColor
        }
        // Spacing is fixed at 4 whatever the data says.
        indicatorConfig.horizontalSpace = 4f
        view.indicatorConfig = indicatorConfig
    }

    private fun applyMargins(view: HBContainerAdView) {
        // Margins can only be set when the layout params support them.
        if (view.layoutParams !is ViewGroup.MarginLayoutParams) return
        // Needs exactly four values, ordered top, bottom, left, right, each scaled by
        // scaleToScreen. Any other size leaves the margins unchanged.
        bannerEntity?.parseEdgeInsetsMake().takeIf { it?.size == 4 }?.let {
            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                topMargin = it[0].scaleToScreen(view.context)
                bottomMargin = it[1].scaleToScreen(view.context)
                leftMargin = it[2].scaleToScreen(view.context)
                rightMargin = it[3].scaleToScreen(view.context)
            }

        }
    }

    private fun isHostDestroyed(): Boolean {
        // A context that is not an Activity counts as not destroyed.
        val activity = context as? Activity ?: return false
        return activity.isFinishing || activity.isDestroyed
    }

    private fun reportBannerExpose() {
        getInitializer()?.exposeModuleParams("platform", pageKey, key)
    }

    private fun triggerBannerClick() {
        getInitializer()?.clickModulePoint("platform", pageKey, "Lego_banner_click")
    }
}
