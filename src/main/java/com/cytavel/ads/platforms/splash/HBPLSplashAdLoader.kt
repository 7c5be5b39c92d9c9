/*
 * Loads one third-party splash ad for a creative and passes the load result and later show, click
 * and close events to a single listener. loadSplashAd stores the listener, gets a partner loader
 * from HBThirdAdsCoreBridge, builds an AdsLoaderModel and starts the load. For an "AdAlliance"
 * creative the model holds one slot per mapped unit; for any other partner it holds a single slot
 * from _outAdPlInfo. When the load succeeds, the ad gets an inner interaction listener, so its
 * later events go through the same guarded wrappers as the load result. onDestroy releases the
 * loader created by the latest load.
 */
package com.cytavel.ads.platforms.splash

import android.app.Activity

import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.adapter.AdsLoaderModel
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdInteractionListener
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdLoader
import com.cytavel.ads.library_ads_base.adapter.splash.ISplashAdLoaderCallback
import com.cytavel.ads.library_ads_base.core.HLSplashAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.widget.splash.hotsplash.SplashSlot

class HBPLSplashAdLoader(private val activity: Activity) {

    /**
     * Replaced on each load whose thirdPartner is non-empty, so onDestroy releases only the most
     * recent loader.
     */
    private var splashAdLoader: ISplashAdLoader? = null
    /**
     * Overwritten on every load; interaction events from an earlier ad report to whichever
     * listener is current when they fire.
     */
    private var listener: IHBPLSplashAdLoaderListener? = null
    private var tracker: ITracker? = null
    /**
     * Written only when a load succeeds.
     */
    private var currentSplashAd: HLSplashAd? = null

    /**
     * Bad creative data is reported to the listener before this returns; loader results arrive
     * later through ISplashAdLoaderCallback.
     */
    fun loadSplashAd(
        creativeBean: HBAdCreativeBean,
        widthDP: Float,
        heightDP: Float,
        timeout: Long,
        splashSlot: SplashSlot, listener: IHBPLSplashAdLoaderListener
    ) {
        // Stored before validation so that the failures reported below can reach the listener.
        this.listener = listener
        val thirdPartner = creativeBean.thirdPartner
        if (thirdPartner.isNullOrEmpty()) {
            onLoadFailed(creativeBean, 18, "数据异常 creative.thirdPartner 是空")
            return
        }
        splashAdLoader = HBThirdAdsCoreBridge.createSplashAdLoader(activity, thirdPartner)
        // A null model means getCustomLoaderModel has already reported the failure, so returning
        // here sends no second report; the loader created above is still released by onDestroy.
        val loaderModel = getAdsLoaderModel(
            creativeBean,
            widthDP,
            heightDP,
            timeout, splashSlot
        ) ?: return

        splashAdLoader!!.loadAd(loaderModel, object : ISplashAdLoaderCallback {
            override fun onAdLoaded(successResult: SuccessResult<HLSplashAd>, splashAdExtParams: Map<String, String>?) {
                // The partner's extra params are copied onto the creative on both success and
                // failure, before the listener sees it.
                creativeBean._extTrackerParams = splashAdExtParams
                successResult.ads.also {
                    // The interaction listener is attached before the listener learns of the load,
                    // so show events can be forwarded as soon as it displays the ad.
                    it.splashAdInteractionListener = OnSplashAdInteractionListenerImpl(creativeBean)
                    currentSplashAd = it
                }
                onLoadSuccess(creativeBean, successResult)
            }

            override fun onAdFailed(code: Int, msg: String, splashAdExtParams: Map<String, String>?) {
                creativeBean._extTrackerParams = splashAdExtParams
                onLoadFailed(creativeBean, code, msg)
            }
        })
    }

    fun onDestroy() {
        splashAdLoader?.onDestroy()
    }

    private fun getAdsLoaderModel(
        creativeBean: HBAdCreativeBean,
        widthDP: Float,
        heightDP: Float,
        timeout: Long,
        splashSlot: SplashSlot
    ): AdsLoaderModel? {
        // Exact, case-sensitive match; every other partner name goes down the custom path.
        return if (creativeBean.thirdPartner == "AdAlliance") {
            getADNLoaderModel(creativeBean, widthDP, heightDP, timeout, splashSlot)
        } else {
            getCustomLoaderModel(creativeBean, widthDP, heightDP, timeout, splashSlot)
        }
    }

    /**
     * Returns a model with an empty slot list when the creative has no alliance mapping.
     */
    private fun getADNLoaderModel(
        creativeBean: HBAdCreativeBean,
        widthDP: Float,
        heightDP: Float,
        timeout: Long,
        splashSlot: SplashSlot
    ): AdsLoaderModel {
        val slotBuilder = AdsLoaderModel.Builder()
        val slotList = ArrayList<HBAdSlot>()
        val adAllianceMapping = creativeBean._adAllianceMapping
        // Only openScreenType 1 gives full screen; a null ext or config gives false.
        val fullScreen = creativeBean.ext?.openScreenConfig?.openScreenType == 1
        if (adAllianceMapping != null) {
            adAllianceMapping.thirdMappings?.forEach {
                val thirdPartner = it?.thirdPartner
                val thirdPartnerAppId = it?.thirdPartnerAppId
                val mediaSecret = it?.thirdPartnerMediaSecret
                // Mappings without a partner name or app id are skipped, but a null secret is
                // allowed. For example, two mappings with 3 and 2 non-empty unit ids produce five
                // slots.
                if (!thirdPartner.isNullOrEmpty() && !thirdPartnerAppId.isNullOrEmpty()) {
                    it!!.unitMappings?.forEach { unitMappings ->
                        val thirdPartnerAdUnitId = unitMappings?.thirdPartnerAdUnitId
                        if (thirdPartnerAdUnitId.isNullOrEmpty().not()) {
                            slotList.add(
                                HBAdSlot.Builder()
                                    .setParams(emptyMap())
                                    .setWidth(widthDP)
                                    .setHeight(heightDP)
                                    .setTimeout(timeout)
                                    .setAppId(thirdPartnerAppId!!)
                                    .setAppSecret(mediaSecret)
                                    .setFullScreen(fullScreen)
                                    .setThirdPartner(thirdPartner!!)
                                    .setPriceType(unitMappings!!.priceType ?: 0)
                                    .setTargetPrice(unitMappings.targetPrice ?: 0f)
                                    .setHotSplash(splashSlot.splashType == 2)
                                    .build(thirdPartnerAdUnitId!!)
                            )
                        }
                    }
                }
            }
            // Bidding settings are set only when the mapping has a config; otherwise the builder
            // keeps its own values.
            adAllianceMapping.config?.let {
                slotBuilder.setBidingTimeOut(it.timeout)
                    .setBidFloorStrategy(it.bidFloorStrategy)
                    .setBackupStrategy(it.backupStrategy)
                    .setBidFloor(it.bidFloor)
            }
        }
        slotBuilder.setAdSlotList(slotList)
        return slotBuilder.build()
    }

    private fun getCustomLoaderModel(
        creativeBean: HBAdCreativeBean,
        widthDP: Float,
        heightDP: Float,
        timeout: Long,
        splashSlot: SplashSlot
    ): AdsLoaderModel? {
        val slotBuilder = AdsLoaderModel.Builder()
        val slotList = ArrayList<HBAdSlot>()
        val fullScreen = creativeBean.ext?.openScreenConfig?.openScreenType == 1
        val appId = creativeBean._outAdPlInfo?.findSlotAppId()
        val appSecret = creativeBean._outAdPlInfo?.findAppSecret()
        val adSlotId = creativeBean._outAdPlInfo?.findSlotAdId()
        // Both ids must be non-empty, while the secret may be null; on failure the error is
        // reported here, so the caller just stops.
        if (appId.isNullOrEmpty() || adSlotId.isNullOrEmpty()) {
            onLoadFailed(creativeBean, 18, "数据异常 appId / adSlotId 不能是空")
            return null
        }
        slotList.add(
            HBAdSlot.Builder()
                .setParams(emptyMap())
                .setWidth(widthDP)
                .setHeight(heightDP)
                .setTimeout(timeout)
                .setAppId(appId)
                .setAppSecret(appSecret)
                .setFullScreen(fullScreen)
                .setHotSplash(splashSlot.splashType == 2)
                .build(adSlotId)
        )
        slotBuilder.setAdSlotList(slotList)
        return slotBuilder.build()
    }

    /**
     * Exceptions thrown by the listener are swallowed without a trace; only onLoadFailed prints a
     * stack trace.
     */
    private fun onLoadSuccess(creativeBean: HBAdCreativeBean, successResult: SuccessResult<HLSplashAd>) {
        try {
            listener?.onSplashAdLoaded(creativeBean, successResult)
        } catch (_: Throwable) {
        }
    }

    private fun onLoadFailed(creativeBean: HBAdCreativeBean, code: Int, message: String) {
        try {
            listener?.onSplashAdLoadFailed(creativeBean, code, message)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun onSplashAdShowed(creativeBean: HBAdCreativeBean) {
        try {
            listener?.onSplashAdShowed(creativeBean)
        } catch (_: Throwable) {
        }
    }

    private fun onSplashAdClicked(creativeBean: HBAdCreativeBean) {
        try {
            listener?.onSplashAdClicked(creativeBean)
        } catch (_: Throwable) {
        }
    }

    /**
     * Forwards the close type exactly as the ad reports it.
     */
    private fun onRewardAdClosed(creativeBean: HBAdCreativeBean, type: Int) {
        try {
            listener?.onSplashAdClosed(creativeBean, type)
        } catch (_: Throwable) {
        }
    }

    /**
     * Only stores the tracker; nothing else in this class reads it.
     */
    fun bindTracker(tracker: ITracker?) {
        this.tracker = tracker
    }

    /**
     * Declared inner so that each event reads the outer listener field at the moment it fires.
     */
    inner class OnSplashAdInteractionListenerImpl(private val creativeBean: HBAdCreativeBean) : ISplashAdInteractionListener {

        override fun onAdShow() {
            onSplashAdShowed(creativeBean)
        }

        override fun onAdClick() {
            onSplashAdClicked(creativeBean)
        }

        override fun onAdClose(type: Int) {
            onRewardAdClosed(creativeBean, type)
        }
    }
}
