/*
 * Loads native ads for a creative through a third-party loader from HBThirdAdsCoreBridge, keeps
 * one loader per creative in loaderMap, and passes results to a per-creative listener kept in
 * listenerMap. loadAdvNativeAd builds an AdsLoaderModel, starts the load, and records start,
 * success and failure on a shared session. Failures are also reported to the tracker. preload
 * wraps that flow in a coroutine: it registers its own listener first and then calls
 * loadAdvNativeAd. release tears down every loader and clears both maps.
 */
package com.cytavel.ads.platforms.adv

import android.content.Context
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_base.adapter.AdsLoaderModel
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoader
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoaderCallback
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.utils.UIUtils
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.nativeads.HBNativeAdSession
import com.cytavel.ads.widget.container.PreloadResult
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Description 资源位广告加载器-信息流
 */
internal class HBPLAdvNativeAdLoader(private val context: Context) : IPLAdvNativeAdLoader {

    /**
     * Set through bindTracker and cleared by release; onAdFailed is the only place that uses it,
     * to report load failures.
     */
    var tracker: ITracker? = null
    /**
     * Created on the first load from that creative's id and adUnitId, then reused for every later
     * creative; release does not reset it.
     */
    var session: HBNativeAdSession? = null

    /**
     * Keyed by the creative bean itself, so reuse of a loader depends on HBAdCreativeBean
     * equality; an equal creative loaded again goes through the same loader.
     */
    private val loaderMap: ConcurrentHashMap<HBAdCreativeBean, IAdvAdLoader> by lazy {
        ConcurrentHashMap()
    }
    /**
     * Holds one listener per creative; setting another replaces the previous one, so a preload on
     * the same creative takes over the caller's listener.
     */
    private val listenerMap: ConcurrentHashMap<HBAdCreativeBean, IPLAdvNativeAdLoaderListener> by lazy {
        ConcurrentHashMap()
    }

    /**
     * Adds one slot for each usable unit of each third-party mapping, so two partners with two
     * valid units each give four slots. Missing priceType or targetPrice fall back to 0. Without
     * mappings the slot list is empty.
     */
    private fun getADNLoaderModel(
        createBean: HBAdCreativeBean,
        widthDP: Float,
        heightDP: Float
    ): AdsLoaderModel {
        val adsLoaderModelBuilder = AdsLoaderModel.Builder()

        val slots = mutableListOf<HBAdSlot>()
        createBean._adAllianceMapping?.let {
            for (thirdMapping in it.thirdMappings ?: listOf()) {
                val thirdPartName = thirdMapping?.thirdPartner
                val thirdPartAppId = thirdMapping?.thirdPartnerAppId
                val thirdPartSecret = thirdMapping?.thirdPartnerMediaSecret
                // A partner with an empty name or app id is skipped as a whole; the media secret
                // may still be null and is passed on as is.
                if (thirdPartName.isNullOrEmpty() || thirdPartAppId.isNullOrEmpty()) continue

                for (item in thirdMapping.unitMappings ?: listOf()) {
                    // Null or empty unit ids skip only that unit, not the partner.
                    val adUnitId = item?.thirdPartnerAdUnitId ?: continue
                    if (adUnitId.isEmpty()) continue
                    slots.add(
                        HBAdSlot.Builder()
                            .setWidth(widthDP)
                            .setHeight(heightDP)
                            .setThirdPartner(thirdPartName)
                            .setAppId(thirdPartAppId)
                            .setAppSecret(thirdPartSecret)
                            .setPriceType(item.priceType ?: 0)
                            .setTargetPrice(item.targetPrice ?: 0F)
                            .build(adUnitId)
                    )
                }
            }
        }
        // 设置竞价策略相关信息
        createBean._adAllianceMapping?.config?.let {
            // The bid settings and the impression, creative, plan, trace and review-mode values
            // are set only when config exists; otherwise the model carries just the slot list.
            adsLoaderModelBuilder
                .setBidingTimeOut(it.timeout)
                .setBidFloorStrategy(it.bidFloorStrategy)
                .setBackupStrategy(it.backupStrategy)
                .setBidFloor(it.bidFloor)
                .setImpId(createBean.adUnitId)
                .setCreativeId(createBean.id)
                .setPlanId(createBean.tracker?.task_id)
                .setTraceId(createBean.traceId)
                .setMaterialReviewMode(createBean.ext?.materialReviewMode)
        }
        adsLoaderModelBuilder.setAdSlotList(slots)
        return adsLoaderModelBuilder.build()
    }

    private fun getAdsLoaderModel(
        createBean: HBAdCreativeBean,
        widthDP: Float,
        heightDP: Float,
        slotId: String
    ): AdsLoaderModel {
        // Only an exact, case-sensitive "AdAlliance" takes the alliance route, which ignores
        // slotId; null or any other partner uses the single-slot custom model.
        if (createBean.thirdPartner == "AdAlliance") {
            return getADNLoaderModel(createBean, widthDP, heightDP)
        } else {
            return getCustomLoaderModel(createBean, widthDP, heightDP, slotId)
        }
    }

    private fun getCustomLoaderModel(
        createBean: HBAdCreativeBean,
        widthDP: Float,
        heightDP: Float,
        slotId: String
    ): AdsLoaderModel {
        // Always a single slot built from slotId, with a null partner turned into an empty string,
        // and the creative's ids always set.
        val builder = AdsLoaderModel.Builder()
        val adSlotList = mutableListOf<HBAdSlot>()
        adSlotList.add(
            HBAdSlot.Builder()
                .setWidth(widthDP)
                .setHeight(heightDP)
                .setThirdPartner(createBean.thirdPartner ?: "")
                .build(slotId)
        )
        builder
            .setAdSlotList(adSlotList)
            .setImpId(createBean.adUnitId)
            .setCreativeId(createBean.id)
            .setPlanId(createBean.tracker?.task_id)
            .setTraceId(createBean.traceId)
            .setMaterialReviewMode(createBean.ext?.materialReviewMode)
        return builder.build()
    }

    override fun bindTracker(tracker: ITracker?) {
        this.tracker = tracker
    }

    /**
     * Returns null for a null creative or one that has never been loaded; otherwise it returns
     * whatever that loader reports as loaded.
     */
    override fun getCurrentAdvNativeAd(createBean: HBAdCreativeBean?): SuccessResult<List<HLAdvNativeAd>>? {
        if (createBean == null) {
            return null
        }
        return loaderMap[createBean]?.getLoadedSuccessResult()
    }

    override fun loadAdvNativeAd(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String
    ) {
        createBean ?: return

        // Returns without any callback if the context does not lead to an activity, so listeners
        // for this creative never hear back.
        val activity = UIUtils.findActivity(context) ?: return
        // An existing loader for this creative is reused; otherwise a new one is created for the
        // creative's partner name.
        val loader =
            loaderMap[createBean]
                ?: HBThirdAdsCoreBridge.createAdvNativeAdLoader(
                    activity,
                    createBean.thirdPartner ?: ""
                )

        if (session == null) {
            session =
                HBNativeAdSession(createBean.id ?: "", createBean.adUnitId ?: "")
        }
        session?.doStartLoad()

        // The listener is looked up when the result arrives, not now, so a listener set after this
        // call but before the result still receives it.
        loader.load(
            getAdsLoaderModel(
                createBean,
                widthDP,
                heightDP,
                slotId
            ), object : IAdvAdLoaderCallback {
                override fun onAdLoaded(
                    result: SuccessResult<List<HLAdvNativeAd>>,
                    extParams: Map<String, String>?
                ) {
                    // Stored on the creative before the listener and session are notified, so both
                    // see the extra tracking params.
                    createBean._extTrackerParams = extParams

                    listenerMap[createBean]?.onAdLoaded(
                        createBean,
                        result
                    )

                    session?.doLoadSuccess(createBean)
                }

                override fun onAdFailed(
                    code: Int,
                    msg: String,
                    extParams: Map<String, String>?
                ) {
                    logd("onAdFailed[$code, $msg]")
                    createBean._extTrackerParams = extParams
                    val thirdPartName = createBean.thirdPartner
                    // The message carries the code, text and partner name, and thirdTrackParam
                    // supplies the business info.
                    tracker?.reportException(
                        createBean,
                        13,
                        "code: $code msg: $msg thirdPartner: $thirdPartName",
                        ExtendParams().also { it.busInfo = thirdTrackParam(createBean) }
                    )
                    listenerMap[createBean]?.onAdFailed(
                        createBean,
                        code,
                        msg
                    )

                    session?.doLoadFail(
                        createBean,
                        code,
                        msg
                    )
                }

            })
        // Stored only after load returns, so getCurrentAdvNativeAd finds this loader from then on.
        loaderMap[createBean] = loader
    }

    override fun onResume() {
        // Forwards resume to every loader created so far.
        loaderMap.entries.forEach { entry ->
            entry.value.onResume()
        }
    }

    override suspend fun preload(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String
    ): PreloadResult {
        return suspendCoroutine { continuation ->
            if (createBean == null || UIUtils.findActivity(context) == null) {
                continuation.resume(PreloadResult(-1, "creative or activity unavailable"))
                return@suspendCoroutine
            }
            // Guards against a second callback resuming the continuation again, which would throw
            // IllegalStateException.
            var isResume = false
            // Registered before loading so a result delivered right away is not missed.
            setPLAdvNativeAdLoaderListener(createBean, object : IPLAdvNativeAdLoaderListener {
                override fun onAdLoaded(
                    createBean: HBAdCreativeBean,
                    result: SuccessResult<List<HLAdvNativeAd>>
                ) {
                    if (!isResume) {
                        isResume = true
                        continuation.resume(PreloadResult.successResult())
                    }
                }

                override fun onAdFailed(
                    createBean: HBAdCreativeBean,
                    code: Int,
                    msg: String
                ) {
                    if (!isResume) {
                        isResume = true
                        continuation.resume(PreloadResult(code, msg))
                    }
                }
            })
            loadAdvNativeAd(createBean, widthDP, heightDP, slotId)
        }
    }

    override fun release() {
        // Every loader is released and both maps are emptied, so a later load creates a fresh
        // loader and needs its listener set again.
        tracker = null
        loaderMap.entries.forEach { entry ->
            logd(entry.key.thirdPartner + " release...")
            entry.value.release()
        }
        loaderMap.clear()
        listenerMap.clear()
    }

    override fun setPLAdvNativeAdLoaderListener(
        createBean: HBAdCreativeBean?,
        listener: IPLAdvNativeAdLoaderListener
    ) {
        // A null creative is ignored and nothing is registered.
        createBean ?: return
        listenerMap[createBean] = listener
    }
}
