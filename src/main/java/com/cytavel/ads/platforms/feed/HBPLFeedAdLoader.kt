/*
 * Loads third-party feed ads for creative beans and keeps one platform loader and one listener per
 * bean in concurrent maps. loadFeedAd builds a loader model and reuses or creates that bean's
 * loader through HBThirdAdsCoreBridge. It then passes each loader callback to the tracker, to
 * whichever listener is currently stored for the bean and to the shared session. preload wraps
 * loadFeedAd in a coroutine that ends on the first success or failure. getCurrentFeedAd reads a
 * loaded result back, onResume reaches every stored loader, and release drops the tracker and
 * empties both maps.
 */
package com.cytavel.ads.platforms.feed

import android.content.Context

import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_base.adapter.AdsLoaderModel
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoader
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoaderCallback
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.utils.UIUtils
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.feed.HBFeedAdSession
import com.cytavel.ads.widget.container.PreloadResult

import java.util.concurrent.ConcurrentHashMap

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class HBPLFeedAdLoader(private val context: Context) : IPLFeedAdLoader {

    /**
     * One loader per creative bean, reused by later loads of the same bean; a newly created loader
     * is stored only after its load call returns.
     */
    private val loaderMap by lazy { ConcurrentHashMap<HBAdCreativeBean, IFeedAdLoader>() }
    /**
     * Callbacks look the listener up when they fire, so replacing an entry sends later events of a
     * load already in flight to the new listener.
     */
    internal val listenerMap by lazy { ConcurrentHashMap<HBAdCreativeBean, IPLFeedAdLoaderListener>() }

    /**
     * Created on the first load from that bean's id and adUnitId, then shared by every later load,
     * including loads for other beans.
     */
    internal var session: HBFeedAdSession? = null
    internal var tracker: ITracker? = null

    /**
     * Adds one slot for each unit with a non-empty unit id, under a mapping with a non-empty
     * partner and app id. Example: a mapping missing its app id adds nothing, and a valid mapping
     * with three units, one with a null id, adds two slots. A missing priceType or targetPrice
     * becomes 0 or 0f, and the secret may be null.
     */
    private fun getADNLoaderModel(
        creativeBean: HBAdCreativeBean,
        widthDP: Float,
        heightDP: Float
    ): AdsLoaderModel {
        val builder = AdsLoaderModel.Builder()
        val adSlotList = mutableListOf<HBAdSlot>()

        creativeBean._adAllianceMapping?.let { mapping ->
            mapping.thirdMappings?.forEach { appMapping ->
                val thirdPartner = appMapping?.thirdPartner
                val appId = appMapping?.thirdPartnerAppId
                val appSecret = appMapping?.thirdPartnerMediaSecret
                if (thirdPartner.isNullOrEmpty() || appId.isNullOrEmpty()) {
                    // Skips only this mapping; the other mappings are still read.
                    return@forEach
                }
                appMapping.unitMappings?.forEach { unit ->
                    val adId = unit?.thirdPartnerAdUnitId
                    if (adId.isNullOrEmpty()) {
                        return@forEach
                    }
                    val slot = HBAdSlot.Builder()
                        .setWidth(widthDP)
                        .setHeight(heightDP)
                        .setThirdPartner(thirdPartner)
                        .setAppId(appId)
                        .setAppSecret(appSecret)
                        .setPriceType(unit.priceType?.toInt() ?: 0)
                        .setTargetPrice(unit.targetPrice?.toFloat() ?: 0f)
                        .build(adId)
                    adSlotList.add(slot)
                }
            }
        }

        // Timeout, floor and strategies are set only when a config exists; otherwise the builder
        // keeps its own values.
        creativeBean._adAllianceMapping?.config?.let { config ->
            builder.setBidingTimeOut(config.timeout)
                .setBidFloorStrategy(config.bidFloorStrategy)
                .setBackupStrategy(config.backupStrategy)
                .setBidFloor(config.bidFloor)
        }

        return builder
            .setAdSlotList(adSlotList)
            .build()
    }

    /**
     * One slot with the given size and id, and no partner, app or price fields.
     */
    private fun getCustomLoaderModel(
        widthDP: Float,
        heightDP: Float,
        slotId: String
    ): AdsLoaderModel {
        return AdsLoaderModel.Builder()
            .setAdSlotList(mutableListOf<HBAdSlot>().apply {
                add(
                    HBAdSlot.Builder()
                        .setWidth(widthDP)
                        .setHeight(heightDP)
                        .build(slotId)
                )
            })
            .build()
    }


    private fun getAdsLoaderModel(
        creativeBean: HBAdCreativeBean,
        widthDP: Float,
        heightDP: Float,
        slotId: String
    ): AdsLoaderModel {
        // Exact string match; null or any other partner gets the single custom slot, and slotId is
        // not used for this partner.
        if (creativeBean.thirdPartner == "AdAlliance") {
            return getADNLoaderModel(creativeBean, widthDP, heightDP)
        }
        return getCustomLoaderModel(widthDP, heightDP, slotId)
    }

    override fun bindTracker(tracker: ITracker?) {
        this.tracker = tracker
    }

    /**
     * Null for a null bean or a bean with no stored loader; otherwise the loader supplies its own
     * result.
     */
    override fun getCurrentFeedAd(createBean: HBAdCreativeBean?): SuccessResult<HLFeedNativeAd>? {
        createBean ?: return null
        return loaderMap[createBean]?.getLoadedSuccessResult()
    }

    override fun loadFeedAd(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String,
        listener: IPLFeedAdLoaderListener
    ) {

        // A null bean or a context with no activity returns without calling the listener, so a
        // caller waiting on it hears nothing.
        createBean ?: return
        logd("加载广告：width=$widthDP height=$heightDP adID: $slotId")

        val activity = UIUtils.findActivity(context) ?: return
        // A null thirdPartner is passed to the bridge as an empty string.
        var feedAdLoader = loaderMap[createBean] ?: HBThirdAdsCoreBridge.createFeedLoader(
            activity,
            createBean.thirdPartner ?: ""
        )
        // Registered before load starts, so callbacks that fire during load already find the
        // listener.
        listenerMap[createBean] = listener

        // Only the first call creates the session; later beans keep the first bean's ids.
        session = session ?:
            HBFeedAdSession(createBean.id ?: "", createBean.adUnitId ?: "")

        session?.doStartLoad()

        feedAdLoader.load(
            getAdsLoaderModel(createBean, widthDP, heightDP, slotId),
            object : IFeedAdLoaderCallback {

                override fun onAdLoaded(
                    successResult: SuccessResult<HLFeedNativeAd>,
                    extParams: Map<String, String>?
                ) {
                    logd("feed onAdLoaded")
                    // Overwritten by each load or failure callback of this bean.
                    createBean._extTrackerParams = extParams

                    // The listener hears of success before the session records it.
                    listenerMap[createBean]?.onAdLoaded(createBean, successResult)

                    session?.doLoadSuccess(createBean)
                }

                override fun onAdRenderSuccess() {
                    logd("feed onAdRenderSuccess")
                    listenerMap[createBean]?.onAdRenderSuccess(creativeBean = createBean)
                }

                override fun onAdFailed(code: Int, msg: String, extParams: Map<String, String>?) {
                    logd("feed onAdFailed[$code, $msg]")
                    createBean._extTrackerParams = extParams
                    val thirdPartner = createBean.thirdPartner
                    val params = ExtendParams().apply {
                        busInfo = thirdTrackParam(createBean)
                    }
                    // The message carries the partner's code, text and partner name, and busInfo
                    // carries the bean's third-party track parameters.
                    tracker?.reportException(
                        createBean,
                        13,
                        "code: $code msg: $msg thirdPartner: $thirdPartner",
                        params
                    )
                    listenerMap[createBean]?.onAdFailed(
                        creativeBean = createBean,
                        failCode = code,
                        failMsg = msg
                    )
                    // The session records the failure after the listener is told.
                    session?.doLoadFail(createBean, code, msg)
                }

                override fun onAdShown() {
                    logd("feed onAdShown")
                    tracker?.reportThirdShow(createBean, ExtendParams().apply {
                        busInfo = thirdTrackParam(createBean)
                    })
                    listenerMap[createBean]?.onAdShown(creativeBean = createBean)
                }

                override fun onAdClick() {
                    logd("feed onAdClick")
                    tracker?.onThirdClick(createBean, ExtendParams().apply {
                        busInfo = thirdTrackParam(createBean)
                        // The click report sets reportOnce to false; the show and close reports
                        // leave it unset.
                        reportOnce = false
                    })
                    listenerMap[createBean]?.onAdClick(createBean)
                }

                override fun onAdClosed() {
                    logd("feed onAdClosed")
                    tracker?.reportFeedback(createBean, ExtendParams().apply {
                        busInfo = thirdTrackParam(createBean)
                        reportFeedback = true
                    })
                    listenerMap[createBean]?.onAdClosed(createBean)
                }

            }
        )
        // Writes the same loader back on a reload, so this line changes the map only for a new
        // bean.
        loaderMap[createBean] = feedAdLoader
    }

    override fun onResume() {
        // Forwards the resume to every stored loader, loaded or not.
        loaderMap.forEach {
            it.value.onResume()
        }
    }

    override suspend fun preload(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String
    ): PreloadResult {
        // loadFeedAd returns without calling any listener method when createBean is null or no
        // activity is found, so that case is answered here.
        return suspendCoroutine { continuation ->
            if (createBean == null || UIUtils.findActivity(context) == null) {
                // A null bean or missing activity ends the wait at once with code -1.
                continuation.resume(PreloadResult(-1, "creative or activity unavailable"))
                return@suspendCoroutine
            }
            // the continuation may only be resumed once
            var isResumed = false
            // This listener replaces any listener already stored for the bean, so that earlier
            // listener gets none of the later events, including show and click.
            loadFeedAd(createBean, widthDP, heightDP, slotId, object : IPLFeedAdLoaderListener {

                override fun onAdLoaded(
                    creativeBean: HBAdCreativeBean,
                    successResult: SuccessResult<HLFeedNativeAd>
                ) {
                    // Ignores a second success or failure for this load after the coroutine has
                    // already resumed.
                    if (isResumed) return
                    isResumed = true
                    continuation.resume(PreloadResult.successResult())
                }

                override fun onAdFailed(creativeBean: HBAdCreativeBean, failCode: Int, failMsg: String) {
                    if (isResumed) return
                    isResumed = true
                    continuation.resume(PreloadResult(failCode, failMsg))
                }

                // Render, show, click and close events do not affect the preload result.
                override fun onAdRenderSuccess(creativeBean: HBAdCreativeBean) {
                }

                override fun onAdShown(creativeBean: HBAdCreativeBean) {
                }

                override fun onAdClick(creativeBean: HBAdCreativeBean) {
                }

                override fun onAdClosed(creativeBean: HBAdCreativeBean) {
                }
            })
        }
    }

    /**
     * Replaces the bean's listener without starting a load; a null bean is ignored.
     */
    override fun setPLFeedAdLoaderListener(
        createBean: HBAdCreativeBean?,
        listener: IPLFeedAdLoaderListener
    ) {
        createBean ?: return
        listenerMap[createBean] = listener
    }

    override fun release() {
        // Cleared first, so callbacks arriving after release skip all tracker reports; the session
        // is kept.
        tracker = null
        loaderMap.forEach {
            val key = it.key
            logd("feed ${key.thirdPartner} release...")
            it.value.release()
        }
        // After clearing, getCurrentFeedAd returns null and the next loadFeedAd creates a new
        // loader.
        loaderMap.clear()
        listenerMap.clear()
    }

}
