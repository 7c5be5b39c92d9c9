/*
 * Loads native ads for one placement through a platform request adapter and, for one experiment
 * group, can hold or tag the result with a material review call before reporting it. load() finds
 * or reuses the adapter through SDKModuleConfig, marks a load as running and passes a listener to
 * requestDSP. The listener's success path branches on the A/B result and the model's
 * materialReviewMode. Every reported outcome goes through onRealRequestSuccess or
 * onRealRequestFailed, which update Tracker, keep the latest result for getLoadedSuccessResult and
 * call the stored callback. hasLoading is cleared only by onRequestEnd, and release tears down the
 * coroutine scope, the adapter and the last result's media.
 */
package com.cytavel.ads.library_ads_thirdcore.adv

import android.app.Activity

import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.ads.library_ads_base.adapter.AdsLoaderModel
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoader
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoaderCallback
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.AdnTrackHelper
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.logd
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_base.utils.Tracker
import com.cytavel.ads.library_ads_thirdcore.SDKModuleConfig
import com.cytavel.ads.library_ads_thirdcore.network.api.ServiceFactory
import com.cytavel.ads.library_ads_thirdcore.network.request.MaterialData
import com.cytavel.ads.library_ads_thirdcore.network.request.MaterialRequest
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.networking.http.core.await

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * One instance serves one activity and one placement ID; the activity is used both to create the
 * adapter and to look up the A/B result.
 */
class HLAdvNativeAdLoaderImpl(private val activity: Activity, private val plID: String) : IAdvAdLoader {

    /**
     * Replaced on every load call, even one that is ignored because a load is running, so an
     * in-flight request reports to the newest callback.
     */
    private var callback: IAdvAdLoaderCallback? = null
    /**
     * Set once a lookup succeeds and reused by later loads, so the module is asked for an adapter
     * only until one is found.
     */
    private var requestAdapter: IAdvAdRequestAdapter? = null

    /**
     * Overwritten by each delivered success and null until the first one; release recycles the
     * media of these ads.
     */
    private var currentSuccessResult: SuccessResult<List<HLAdvNativeAd>>? = null

    override fun getLoadedSuccessResult(): SuccessResult<List<HLAdvNativeAd>>? = currentSuccessResult

    // 物料校验请求超时时间，默认1秒
    private val DEFAULT_MATERIAL_CHECK_TIMEOUT = 1000L

    /**
     * Review timeout read once from the "Platform" module config, falling back to 1000 ms when the
     * value is null; a value of 0 or less turns the experiment branch off in onRequestSuccess.
     */
    private val deeplinkDelayTime: Long by lazy {
        ConfigCenterManager.getInstance().getModuleConfig("Platform")
            .getValue("third_native_time_out_value", DEFAULT_MATERIAL_CHECK_TIMEOUT)
            ?.toLong() ?: DEFAULT_MATERIAL_CHECK_TIMEOUT
    }

    /**
     * Looked up on the first success callback and then cached for this loader's lifetime.
     */
    private val abTestResult by lazy {
        CytaVelAbTest.getInstance().getAbTestResult(
            activity,
            "202507041438049806",
            "202507041438061584"
        )
    }

    /**
     * Builds a review request with a single entry keyed by the slot ID. Example: two images, one
     * video, an icon and a title give imgUrl [img1, img2, icon], videoUrl [video] and text
     * [title]; a null ad gives empty lists and price 0.
     */
    private fun getRequest(nativeAd: HLAdvNativeAd?, loaderModel: AdsLoaderModel, adSlot: HBAdSlot): MaterialRequest {
        val request = MaterialRequest()
        val dataMap = mutableMapOf<String, MaterialData?>()

        val materialData = MaterialData().apply {
            traceId = loaderModel.traceId
            planId = loaderModel.planId
            impId = loaderModel.impId
            creativeId = loaderModel.creativeId
            thirdPartner = adSlot.thirdPartner
        }

        val nativeAdData = nativeAd?.getAdData()
        val imageList = mutableListOf<String>()
        val videoList = mutableListOf<String>()

        // Entries with a null URL are skipped rather than sent as null.
        nativeAdData?.images?.forEach { img ->
            img.url?.let { imageList.add(it) }
        }
        nativeAdData?.videos?.forEach { video ->
            video.url?.let { videoList.add(it) }
        }
        // The icon is appended after the content images, so it is always last in imgUrl.
        nativeAdData?.iconUrl?.let { imageList.add(it) }

        materialData.imgUrl = imageList
        materialData.videoUrl = videoList
        materialData.price = nativeAd?.eCPM ?: 0f

        // Text keeps the order title, desc, source and leaves out missing fields.
        val text = mutableListOf<String>()
        nativeAdData?.title?.let { text.add(it) }
        nativeAdData?.desc?.let { text.add(it) }
        nativeAdData?.source?.let { text.add(it) }
        materialData.text = text

        dataMap[adSlot.slotId] = materialData
        request.data = dataMap

        return request
    }

    /**
     * Created on first use; release calls cancel on it, which creates it if no review coroutine
     * ever ran.
     */
    private val coroutine by lazy { CoroutineSupport() }

    override fun load(loaderModel: AdsLoaderModel, callback: IAdvAdLoaderCallback) {
        this.callback = callback
        // A load already running makes this call return with no callback at all; only the callback
        // reference has changed.
        if (hasLoading) {
            return
        }
        val singleHBAdSlot = loaderModel.singleHBAdSlot
        // With no slot the call returns silently: no callback, and hasLoading stays false.
        if (singleHBAdSlot == null) {
            return
        }
        val requestInfo = ReqInfo.Builder().setPlId(plID).build(singleHBAdSlot)
        var plRequestAdapter = requestAdapter
        if (plRequestAdapter == null) {
            // runCatching swallows errors from module lookup or adapter creation, so they surface
            // as the -1000 failure below.
            runCatching {
                plRequestAdapter = SDKModuleConfig.getIModule(plID)?.createAdvAdRequester(activity)
            }
        }
        if (plRequestAdapter == null) {
            tryCatch {
                // Failure is reported with code -1000 and no tracker params; hasLoading is still
                // false, so a later load can retry.
                this.callback?.onAdFailed(-1000, plID + " 不存在!", null)
            }

            return
        }
        requestAdapter = plRequestAdapter

        // Set only after an adapter exists; onRequestEnd is the only place that clears it.
        hasLoading = true

        plRequestAdapter!!.requestDSP(requestInfo, object : IAdRequestListener<MutableList<HLAdvNativeAd>?> {

            private var successResult: SuccessResult<List<HLAdvNativeAd>>? = null

            override fun onRequestSuccess(successResult: SuccessResult<MutableList<HLAdvNativeAd>?>) {
                val materialReviewMode = loaderModel.materialReviewMode
                // The experiment path needs both the matching version ID and a positive timeout;
                // otherwise the control path reports success with no extra params.
                if (abTestResult.versionID == "202507041438062095" && deeplinkDelayTime > 0) {

                    val extTrackerParams = mutableMapOf<String, String>()

                    logd("实验组", "Material")
                    // Every experiment branch records the mode, so the params handed on there are
                    // never empty.
                    extTrackerParams["materialReviewMode"] = "$materialReviewMode"

                    when (materialReviewMode) {
                        // Mode 1 delivers the ad first and then fires the review in the
                        // background; its response is discarded, so the review cannot block or
                        // change delivery.
                        1 -> {
                            logd("素材异步上报", "Material")
                            onRealRequestSuccess(successResult, extTrackerParams)
                            coroutine.launch {
                                withTimeout<Any?>(deeplinkDelayTime) {
                                    // When ServiceFactory has no service, the block yields null
                                    // and no request is made.
                                    val thirdCoreApiService = ServiceFactory.thirdCoreApiService ?: return@withTimeout null
                                    thirdCoreApiService.requestMaterial(
                                        getRequest(successResult.ads?.firstOrNull(), loaderModel, singleHBAdSlot)
                                    )?.await()
                                }
                            }
                        }
                        // Mode 2 waits up to the timeout for the verdict before it reports
                        // anything.
                        2 -> {
                            logd("素材同步上报", "Material")
                            coroutine.launch {
                                // The start time is taken before withTimeout, so the measured
                                // duration includes any time spent waiting on the timeout.
                                var materialCheckStartTime = System.currentTimeMillis()
                                try {
                                    logd("超时设置时间: ${deeplinkDelayTime}ms", "Material")
                                    val res = withTimeout(deeplinkDelayTime) {
                                        val thirdCoreApiService = ServiceFactory.thirdCoreApiService ?: return@withTimeout null
                                        thirdCoreApiService.requestMaterial(
                                            getRequest(successResult.ads?.firstOrNull(), loaderModel, singleHBAdSlot)
                                        )?.await()
                                    }

                                    val materialCheckEndTime = System.currentTimeMillis()
                                    val materialCheckDuration = materialCheckEndTime - materialCheckStartTime
                                    logd("素材审核请求耗时: ${materialCheckDuration}ms", "Material")
                                    logd("res: $res", "Material")

                                    // 记录耗时
                                    extTrackerParams["materialCheckDuration"] = materialCheckDuration.toString()
                                    // The verdict is read by slot ID and is null when the
                                    // response, its data or the key is missing.
                                    val status = res?.data?.get(singleHBAdSlot.slotId)
                                    when (status) {
                                        // Only an explicit false blocks the ad, reported as code
                                        // -7001 with status "-1".
                                        false -> {
                                            logd("素材审核失败", "Material")
                                            extTrackerParams["materialCheckStatus"] = "-1" // 审核失败
                                            onRealRequestFailed(-7001, "素材审核失败", extTrackerParams)
                                        }
                                        true -> {
                                            logd("素材审核成功", "Material")
                                            extTrackerParams["materialCheckStatus"] = "1" // 审核成功
                                            onRealRequestSuccess(successResult, extTrackerParams)
                                        }
                                        // A missing verdict counts as a pass with status "0".
                                        null -> {
                                            logd("无数据返回，当作审核成功处理", "Material")
                                            extTrackerParams["materialCheckStatus"] = "0" // 无数据
                                            onRealRequestSuccess(successResult, extTrackerParams)
                                        }
                                    }

                                } catch (e: TimeoutCancellationException) {
                                    val materialCheckEndTime = System.currentTimeMillis()
                                    val materialCheckDuration = materialCheckEndTime - materialCheckStartTime
                                    logd("素材审核请求超时，耗时: ${materialCheckDuration}ms，当作审核成功处理", "Material")
                                    extTrackerParams["materialCheckStatus"] = "-2" // 超时
                                    onRealRequestSuccess(successResult, extTrackerParams)
                                } catch (e: CancellationException) {
                                    throw e
                                } catch (e: Exception) {
                                    val materialCheckEndTime = System.currentTimeMillis()
                                    val materialCheckDuration = materialCheckEndTime - materialCheckStartTime
                                    logd("素材审核请求异常: ${e.message}，耗时: ${materialCheckDuration}ms", "Material")
                                    extTrackerParams["materialCheckStatus"] = "-3" // 异常
                                    onRealRequestSuccess(successResult, extTrackerParams)
                                }
                            }
                        }
                        else -> {
                            logd("不上报", "Material")
                            onRealRequestSuccess(successResult, extTrackerParams)
                        }
                    }
                } else {
                    logd("对照组", "Material")
                    onRealRequestSuccess(successResult)
                }
            }

            override fun onRequestFailed(code: Int, msg: String) {
                onRealRequestFailed(code, msg)
            }

            // Counts the failure in Tracker before notifying; tryCatch wraps the callback, so an
            // exception it throws does not leave the listener.
            private fun onRealRequestFailed(code: Int, message: String, extTrackerParams: MutableMap<String, String>? = null) {
                Tracker.onAdLoadFailed()
                tryCatch {
                    this@HLAdvNativeAdLoaderImpl.callback?.onAdFailed(code, message, extTrackerParams)
                }
            }

            // Turns a null ad list into an empty one and stores the result before tracking.
            // Tracking params from the first ad are then added, and the map is passed on as null
            // when it stays empty.
            private fun onRealRequestSuccess(loaded: SuccessResult<MutableList<HLAdvNativeAd>?>, extTrackerParams: MutableMap<String, String>? = null) {
                val successResult = SuccessResult<List<HLAdvNativeAd>>(loaded.reqInfo, loaded.ads.orEmpty())
                currentSuccessResult = successResult
                this.successResult = successResult

                Tracker.onAdLoaded()

                // The control path passes no map, so a new one is made; otherwise
                // injectTrackParams adds to the caller's map itself.
                val newParams = extTrackerParams ?: mutableMapOf()
                AdnTrackHelper.injectTrackParams(successResult.ads.firstOrNull(), newParams)

                tryCatch {
                    this@HLAdvNativeAdLoaderImpl.callback?.onAdLoaded(successResult, newParams.ifEmpty { null })
                }
            }

            override fun onAdShown() {

            }

            override fun onAdClick() {

            }

            override fun onAdClosed() {

            }

            // If the adapter never calls this, hasLoading stays true and every later load is
            // ignored.
            override fun onRequestEnd() {
                hasLoading = false
            }
        })
    }

    private var hasLoading = false
    /**
     * hasLoading and the callback are left as they are. All three steps share one tryCatch, so an
     * exception in one skips the steps after it.
     */
    override fun release() {
        tryCatch {
            coroutine.cancel()
            requestAdapter?.release()
            currentSuccessResult?.ads?.forEach {
                it.getMedia()?.recycle()
            }
        }
    }

    override fun onResume() {
        // Does nothing until an adapter has been created by a load.
        requestAdapter?.onResume()
    }
}
