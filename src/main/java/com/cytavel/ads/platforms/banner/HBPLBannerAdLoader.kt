/*
 * Loads third-party banner ads for an ad creative and forwards their load, fail, show, close and
 * click events to a per-creative listener, a tracker and a load session. `loadBanner` reuses the
 * loader already cached for the creative or asks `HBThirdAdsCoreBridge` for a new one. It then
 * builds a slot model and records the listener before starting the load. Loaders and listeners
 * live in two concurrent maps keyed by the creative. `getCurrentBannerAd`, `onResume` and
 * `release` read or empty those maps. `preload` wraps `loadBanner` as a suspend call that ends on
 * the first event. A tracker must be bound before loading for events to be reported.
 */
package com.cytavel.ads.platforms.banner

import android.content.Context

import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.AdAllianceMapping
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.ThirdPartner
import com.cytavel.ads.dataservice.model.ThirdPartnerUnit
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_base.adapter.AdsLoaderModel
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoader
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoaderCallback
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.utils.UIUtils
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.banner.HBBannerAdSession
import com.cytavel.ads.widget.container.PreloadResult

import java.util.concurrent.ConcurrentHashMap

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class HBPLBannerAdLoader(private val context: Context) : IPLBannerAdLoader {

    /**
     * Loader per creative, stored after each `loadBanner` call and reused on the next one for an
     * equal creative; emptied only by `release`.
     */
    private val loaderMap: ConcurrentHashMap<HBAdCreativeBean, IBannerAdLoader> by lazy { ConcurrentHashMap<HBAdCreativeBean, IBannerAdLoader>() }
    /**
     * While null, which is the case before `bindTracker` and after `release`, every tracker report
     * in the load callback is skipped.
     */
    private var tracker: ITracker? = null

    /**
     * Listeners are looked up when each event arrives, not captured at load time, so replacing an
     * entry redirects all later callbacks for that creative.
     */
    private val listenerMap: ConcurrentHashMap<HBAdCreativeBean, IPLBannerAdLoaderListener> by lazy { ConcurrentHashMap<HBAdCreativeBean, IPLBannerAdLoaderListener>() }
    /**
     * Created on the first `loadBanner` call from that creative's id and unit id, then kept for
     * every later load, including loads of other creatives; `release` does not reset it.
     */
    private var session: HBBannerAdSession? = null

    /**
     * Builds a model with a single slot of the given size, identified by `adId`.
     */
    private fun getCustomLoaderModel(widthDP: Float, heightDP: Float, adId: String): AdsLoaderModel {
        val build = AdsLoaderModel.Builder()
        val list = mutableListOf<HBAdSlot>()
        list.add(HBAdSlot.Builder().setWidth(widthDP).setHeight(heightDP).build(adId))
        build.setAdSlotList(list)
        return build.build()
    }

    /**
     * Builds one slot for each unit across all usable partners. For example, two partners with a
     * name and app id, each having two units with ids, give four slots. With no alliance mapping
     * the slot list is empty.
     */
    private fun getADNLoaderModel(createBean: HBAdCreativeBean, widthDP: Float, heightDP: Float): AdsLoaderModel {
        val build = AdsLoaderModel.Builder()
        val list = mutableListOf<HBAdSlot>()

        createBean._adAllianceMapping?.let { mapping: AdAllianceMapping ->
            mapping.thirdMappings?.forEach { trd: ThirdPartner? ->
                val partner: String? = trd?.thirdPartner
                val appid: String? = trd?.thirdPartnerAppId
                val appsec: String? = trd?.thirdPartnerMediaSecret
                // ThirdPartner 必须传递
                if (partner.isNullOrEmpty() || appid.isNullOrEmpty()) {
                    // Skips only this partner; the remaining partners are still processed.
                    return@forEach
                }

                trd.unitMappings?.forEach { unit: ThirdPartnerUnit? ->
                    val unitId = unit?.thirdPartnerAdUnitId
                    // A unit without an id cannot identify a slot, so it is dropped while its
                    // siblings are kept.
                    if (unitId.isNullOrEmpty()) {
                        return@forEach
                    }
                    // A missing price type falls back to 0 and a missing target price to 0F.
                    val builder = HBAdSlot.Builder()
                        .setWidth(widthDP)
                        .setHeight(heightDP)
                        .setAppId(appid)
                        .setAppSecret(appsec)
                        .setThirdPartner(partner)
                        .setPriceType(unit.priceType ?: 0)
                        .setTargetPrice(unit.targetPrice ?: 0F)
                    // 重要： rit 一定要放在最后一个
                        .build(unitId)
                    list.add(builder)

                }
            }
        }

        // Bidding timeout, floor and strategies are set only when the mapping has a config;
        // otherwise the builder keeps its own defaults.
        createBean._adAllianceMapping?.config?.let { s ->
            build
                .setBidingTimeOut(s.timeout)
                .setBidFloorStrategy(s.bidFloorStrategy)
                .setBackupStrategy(s.backupStrategy)
                .setBidFloor(s.bidFloor)
        }
        build.setAdSlotList(list)
        return build.build()
    }
    private fun getAdsLoaderModel(createBean: HBAdCreativeBean, widthDP: Float, heightDP: Float, adId: String): AdsLoaderModel {
       // Only an exact "AdAlliance" partner uses the mapping-based model. Any other value,
       // including null, gets the single custom slot built from the caller's slot id.
       return if (createBean.thirdPartner == "AdAlliance") {
            getADNLoaderModel(createBean, widthDP, heightDP)
        } else {
            getCustomLoaderModel(widthDP, heightDP, adId)
        }
    }

    override fun bindTracker(tracker: ITracker?) {
        this.tracker = tracker
    }

    override fun getCurrentBannerAd(createBean: HBAdCreativeBean?): SuccessResult<HLNativeAd>? {
        // Returns null for a null creative, and also when no load has been started for it yet.
        createBean?:return null
        return loaderMap[createBean]?.getLoadedSuccessResult()
    }

    override fun loadBanner(createBean: HBAdCreativeBean?, widthDP: Float, heightDP: Float, slotId: String, listener: IPLBannerAdLoaderListener) {
        createBean ?: return
        logd("加载广告：width=$widthDP height=$heightDP adID: $slotId")
        // Without an activity reachable from the context the call returns silently, and the
        // listener is never called.
        val activity = UIUtils.findActivity(context) ?: return
        // 根据创意找到合适的loader
        val loader: IBannerAdLoader = loaderMap[createBean] ?: HBThirdAdsCoreBridge.createBannerLoader(
            activity, createBean.thirdPartner ?: ""
        )

        // Stored before `load` so that a callback fired while `load` is still running can already
        // find it.
        listenerMap[createBean] = listener
        val loaderModel = getAdsLoaderModel(createBean, widthDP, heightDP, slotId)

        if (session == null) {
            session = HBBannerAdSession(createBean.id ?: "", createBean.adUnitId ?: "")
        }
        // 上报 load
        session?.doStartLoad()

        // Every event handler below looks up the listener in the map at call time, so the latest
        // listener set for the creative receives the event.
        loader.load(loaderModel, object : IBannerAdLoaderCallback {
            override fun onAdLoaded(success: SuccessResult<HLNativeAd>, extParams: Map<String, String>?) {
                logd("onAdLoaded")
                // The partner's extra params are kept on the creative before the listener and
                // session are notified.
                createBean._extTrackerParams = extParams
                listenerMap[createBean]?.onAdLoaded(createBean, success)
                // 成功回调
                session?.doLoadSuccess(createBean)
            }

            override fun onAdFailed(code: Int, msg: String, extParams: Map<String, String>?) {
                logd("onAdFailed[${code}, ${msg}]")
                createBean._extTrackerParams = extParams
                val thirdPartner = createBean.thirdPartner
                val busInfo = thirdTrackParam(createBean)
                val extParam = ExtendParams()
                extParam.busInfo = busInfo
                // The exception message combines the partner's code and message with the
                // creative's third partner.
                tracker?.reportException(createBean, 13, "code: $code msg: $msg thirdPartner: $thirdPartner", extParam)
                listenerMap[createBean]?.onAdFailed(createBean, code, msg)
                // 失败回调
                session?.doLoadFail(createBean, code, msg)
            }

            override fun onAdShown() {
                logd("onAdShown")
                tracker?.reportThirdShow(createBean, ExtendParams().apply {
                    busInfo = thirdTrackParam(createBean)
                })
                listenerMap[createBean]?.onAdShown(createBean)
            }

            override fun onAdClosed() {
                logd("onAdClosed")
                tracker?.reportFeedback(createBean, ExtendParams().apply {
                    busInfo = thirdTrackParam(createBean)
                    reportFeedback = true
                })
                listenerMap[createBean]?.onAdClosed(createBean)
            }

            override fun onAdClick() {
                logd("onAdClick")
                tracker?.onThirdClick(createBean, ExtendParams().apply {
                    busInfo = thirdTrackParam(createBean)
                    reportOnce = false
                })
                listenerMap[createBean]?.onAdClick(createBean)
            }
        })

        // A newly created loader is cached only after `load` was called on it; later calls for the
        // same creative reuse it.
        loaderMap[createBean] = loader
    }

    override suspend fun preload(createBean: HBAdCreativeBean?, widthDP: Float, heightDP: Float, slotId: String): PreloadResult =
        suspendCoroutine { continuation ->
            if (createBean == null || UIUtils.findActivity(context) == null) {
                continuation.resume(PreloadResult(-1, "creative or activity unavailable"))
                return@suspendCoroutine
            }
            // The coroutine resumes with the first of loaded, failed, shown or clicked. The flag
            // stops later events from resuming it again, which `suspendCoroutine` rejects with an
            // exception.
            var alreadyDone = false
            // This listener replaces any listener already registered for the creative, so later
            // events go here until `setPLBannerAdLoaderListener` sets another one.
            loadBanner(createBean, widthDP, heightDP, slotId, object : IPLBannerAdLoaderListener() {

                override fun onAdClick(createBean: HBAdCreativeBean) {
                    super.onAdClick(createBean)
                    logd("preload onAdClick")
                    if (alreadyDone) return
                    continuation.resume(PreloadResult.successResult())
                    alreadyDone = true
                }

                override fun onAdFailed(createBean: HBAdCreativeBean, code: Int, msg: String) {
                    super.onAdFailed(createBean, code, msg)
                    logd("preload failed[${code}, ${msg}]")
                    if (alreadyDone) return
                    continuation.resume(PreloadResult(code, msg))
                    alreadyDone = true
                }

                override fun onAdLoaded(createBean: HBAdCreativeBean, success: SuccessResult<HLNativeAd>) {
                    super.onAdLoaded(createBean, success)
                    logd("preload loaded")
                    if (alreadyDone) return
                    continuation.resume(PreloadResult.successResult())
                    alreadyDone = true
                }

                override fun onAdShown(createBean: HBAdCreativeBean) {
                    super.onAdShown(createBean)
                    logd("preload onAdShown")
                    if (alreadyDone) return
                    continuation.resume(PreloadResult.successResult())
                    alreadyDone = true
                }
            })
        }


    override fun onResume() {
        // Passes the resume signal to every cached loader.
        loaderMap.forEach {
            it.value.onResume()
        }
    }


    /**
     * Releases every cached loader and empties both maps; the session is left as it is.
     */
    override fun release() {
        tracker = null
        loaderMap.forEach {
            logd("${it.key.thirdPartner} release...")
            it.value.release()
        }
        loaderMap.clear()
        listenerMap.clear()
    }

    override fun setPLBannerAdLoaderListener(createBean: HBAdCreativeBean?, listener: IPLBannerAdLoaderListener) {
        createBean ?: return
        // Swaps the listener for future events without starting a new load.
        listenerMap[createBean] = listener
    }
}
