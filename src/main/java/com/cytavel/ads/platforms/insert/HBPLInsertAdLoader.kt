/*
 * Loads an interstitial ad for one creative through a third-party loader and passes the outcome
 * and later user interactions to a listener. loadInsertAd stores the listener, creates or reuses a
 * loader from HBThirdAdsCoreBridge, and builds an AdsLoaderModel. The model comes from the
 * creative's alliance mappings when thirdPartner is "AdAlliance", and from its _outAdPlInfo
 * otherwise. The loader callback copies extParams onto the creative and reports through
 * onLoadFailed or onLoadSuccess. On success an inner listener is attached to the ad, so shows and
 * clicks reach the tracker set by bindTracker and the listener. release frees the loader.
 */
package com.cytavel.ads.platforms.insert

import android.app.Activity

import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HashMapWrapper
import com.cytavel.ads.library_ads_base.adapter.AdsLoaderModel
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdInteractionListener
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdLoader
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdLoaderCallback
import com.cytavel.ads.library_ads_base.core.HLInsertAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.reporter.ExtendParams

class HBPLInsertAdLoader(private val activity: Activity) {

    /**
     * Created on the first loadInsertAd call and reused by later calls, so the partner passed on
     * that first call decides which loader is used.
     */
    private var loader: IInsertAdLoader? = null
    /**
     * Read only when the ad reports a show or click, so bindTracker must be called before the ad
     * is shown for those events to be tracked.
     */
    private var tracker: ITracker? = null
    /**
     * Replaced on every loadInsertAd call, so callbacks still pending from an earlier load reach
     * the newest listener.
     */
    private var listener: IHBPLInsertAdLoaderListener? = null

    private fun getADNLoaderModel(
        creativeBean: HBAdCreativeBean,
        mediaExtra: HashMapWrapper?
    ): AdsLoaderModel? {
        val builder = AdsLoaderModel.Builder()
        val adSlots = mutableListOf<HBAdSlot>()
        // Produces one slot per non-empty unit id across all mappings. For example, one mapping
        // with an empty appId plus another with units "a" and "" yields a single slot, "a".
        val adAllianceMapping = creativeBean._adAllianceMapping

        adAllianceMapping?.thirdMappings?.forEach {
            val appId = it?.thirdPartnerAppId
            val thirdPartnerName = it?.thirdPartner
            val appSecret = it?.thirdPartnerMediaSecret
            // A mapping missing appId or partner name is skipped as a whole. The secret may be
            // null.
            if (appId.isNullOrEmpty() || thirdPartnerName.isNullOrEmpty()) {
                return@forEach
            }
            it?.unitMappings?.forEach { thirdPartnerUnit ->
                val slotId = thirdPartnerUnit?.thirdPartnerAdUnitId
                if (slotId.isNullOrEmpty()) {
                    return@forEach
                }
                val adSlot = HBAdSlot.Builder()
                    .setParams(mediaExtra)
                    .setAppId(appId)
                    .setAppSecret(appSecret)
                    .setThirdPartner(thirdPartnerName)
                    .setPriceType(thirdPartnerUnit?.priceType ?: 0)
                    .setTargetPrice(thirdPartnerUnit?.targetPrice ?: 0f)
                    .build(slotId)
                adSlots.add(adSlot)
            }
        }
        // With no usable slot, code 18 is reported through the listener and null is returned, so
        // loadInsertAd starts no load.
        if (adSlots.isEmpty()) {
            onLoadFailed(creativeBean, 18, "数据异常")
            return null
        }
        // Bid settings are applied only when a config is present; otherwise the builder keeps its
        // own values.
        adAllianceMapping?.config?.apply {
            builder.setBidingTimeOut(timeout)
                .setBidFloorStrategy(bidFloorStrategy)
                .setBackupStrategy(backupStrategy)
                .setBidFloor(bidFloor)
        }
        return builder.setAdSlotList(adSlots).build()
    }

    private fun getAdsLoaderModel(
        creativeBean: HBAdCreativeBean,
        mediaExtra: HashMapWrapper?
    ): AdsLoaderModel? {
        // Exact, case-sensitive match; any other partner name takes the custom path.
        if (creativeBean.thirdPartner == "AdAlliance") {
            return getADNLoaderModel(creativeBean, mediaExtra)
        }
        return getCustomLoaderModel(creativeBean, mediaExtra)
    }

    private fun getCustomLoaderModel(
        creativeBean: HBAdCreativeBean,
        mediaExtra: HashMapWrapper?
    ): AdsLoaderModel? {
        val adsLoaderBuilder = AdsLoaderModel.Builder()
        val slots = mutableListOf<HBAdSlot>()
        val appId = creativeBean._outAdPlInfo?.findSlotAppId()
        val adSlotId = creativeBean._outAdPlInfo?.findSlotAdId()
        val appSecret = creativeBean._outAdPlInfo?.findAppSecret()
        // Only appId and slot id are required; a null secret is passed through.
        if (appId.isNullOrEmpty() || adSlotId.isNullOrEmpty()) {
            onLoadFailed(creativeBean, 18, "数据异常 appId / adSlotId 不能是空")
            return null
        }

        slots.add(
            HBAdSlot.Builder()
                .setAppId(appId)
                .setAppSecret(appSecret)
                .setParams(mediaExtra)
                .build(adSlotId)
        )

        return adsLoaderBuilder.setAdSlotList(slots).build()
    }

    private fun onLoadFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
        // Exceptions thrown by the listener are caught here, so they never propagate into the
        // loader callback or the caller.
        try {
            listener?.onInsertAdLoadFailed(creativeBean, code, msg)
        } catch (throwable: Throwable) {

        }
    }

    private fun onLoadSuccess(
        creativeBean: HBAdCreativeBean,
        successResult: SuccessResult<HLInsertAd>
    ) {
        try {
            listener?.onInsertAdLoaded(creativeBean, successResult)
        } catch (throwable: Throwable) {

        }
    }

    fun bindTracker(tracker: ITracker?) {
        this.tracker = tracker
    }

    fun loadInsertAd(
        adSourcesBean: HBAdSourcesBean,
        creativeBean: HBAdCreativeBean,
        listener: IHBPLInsertAdLoaderListener? = null
    ) {
        this.listener = listener
        val thirdPartner = creativeBean.thirdPartner
        // Checked before any loader is created, so an empty partner never reaches the bridge.
        if (thirdPartner.isNullOrEmpty()) {
            onLoadFailed(creativeBean, 18, "数据异常 creative.thirdPartner 是空")
            return
        }
        val mediaExtra = adSourcesBean._businessExtra?.mediaExtra
        // An existing loader wins, so thirdPartner is only used when no loader exists yet.
        val loader =
            loader ?: HBThirdAdsCoreBridge.createInsertAdLoader(
                activity,
                thirdPartner
            )
        this.loader = loader

        // A null model means the failure was already reported inside the model builder, so nothing
        // more happens.
        getAdsLoaderModel(creativeBean, mediaExtra)
            ?.let { loader.loadAd(it, object : IInsertAdLoaderCallback {
                override fun onAdFailed(
                    code: Int,
                    msg: String,
                    extParams: Map<String, String>?
                ) {
                    // Stored before the listener runs, so the listener sees this load's extParams
                    // on the creative.
                    creativeBean._extTrackerParams = extParams
                    onLoadFailed(creativeBean, code, msg)
                }

                override fun onAdLoaded(
                    successResult: SuccessResult<HLInsertAd>,
                    extParams: Map<String, String>?
                ) {
                    creativeBean._extTrackerParams = extParams
                    val ad = successResult.ads
                    // Attached before success is reported, so show and click events from
                    // displaying the ad are already wired.
                    ad.setInsertAdInteractionListener(OnInsertAdInteractionListenerImpl(creativeBean))
                    onLoadSuccess(creativeBean, successResult)
                }
            }) }

    }

    fun release() {
        // Does nothing if no load has created a loader yet.
        this.loader?.apply { release() }
    }

    /**
     * Inner class so it reads the outer tracker and listener at event time rather than at load
     * time.
     */
    inner class OnInsertAdInteractionListenerImpl(private val creativeBean: HBAdCreativeBean) :
        IInsertAdInteractionListener {
        override fun onAdClick() {
            // The tracker is reported before the listener is notified, for each click.
            tracker?.reportThirdClick(creativeBean, ExtendParams().apply {
                reportOnce = false
                busInfo = thirdTrackParam(creativeBean)
            })
            listener?.onInsertAdClicked(creativeBean)
        }

        override fun onAdClose() {
            listener?.onInsertAdClosed(creativeBean)
        }

        override fun onAdShow() {
            // Same order as clicks: tracker report first, then the listener.
            tracker?.reportThirdShow(creativeBean, ExtendParams().apply {
                reportOnce = false
                busInfo = thirdTrackParam(creativeBean)
            })
            listener?.onInsertAdShowed(creativeBean)
        }

        override fun onSkippedVideo() {

        }
    }
}
