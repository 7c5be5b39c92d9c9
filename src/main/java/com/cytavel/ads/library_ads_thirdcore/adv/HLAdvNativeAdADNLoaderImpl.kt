/*
 * Runs header bidding for native ads across third-party SDKs and, depending on an A/B test result,
 * can send the bidding candidates' creative material for review before reporting to the caller.
 * requestSingleAd creates one NativeBidingModel per slot and feeds each SDK callback into
 * bidingManager, and finishRequestList overrides the base loader's end of the round. In the
 * experiment branch, requestMaterialCheck either reports at once and sends the review in the
 * background, or waits for the review, marks each model's materialCheckStatus and only then
 * reports. finishAllRequest is the single point that picks loadSuccess or loadFailed from the
 * bidding winner. release cancels the shared coroutine scope, so a review that is still waiting
 * reports nothing afterwards.
 */
package com.cytavel.ads.library_ads_thirdcore.adv

import android.app.Activity
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.ads.library_ads_base.adapter.AdsLoaderModel
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoader
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoaderCallback
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.logd
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_thirdcore.SDKModuleConfig
import com.cytavel.ads.library_ads_thirdcore.base.BaseAdADNLoaderImpl
import com.cytavel.ads.library_ads_thirdcore.network.api.ServiceFactory
import com.cytavel.ads.library_ads_thirdcore.network.request.MaterialData
import com.cytavel.ads.library_ads_thirdcore.network.request.MaterialRequest
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * 原生广告第三方竞价请求类
 */
class HLAdvNativeAdADNLoaderImpl(activity: Activity) :
    BaseAdADNLoaderImpl(activity), IAdvAdLoader {
    /**
     * Scope for the material review requests; release cancels it, and a cancelled scope stops any
     * review that is still waiting.
     */
    private val coroutine by lazy { CoroutineSupport() }
    /**
     * Set by load before startLoad, so every success or failure report goes to the caller of the
     * latest load.
     */
    private var callback: IAdvAdLoaderCallback? = null

    /**
     * Fallback review timeout in milliseconds, used when the config has no value or returns null.
     */
    private val DEFAULT_MATERIAL_CHECK_TIMEOUT = 1000L

    /**
     * Review timeout in milliseconds, read once from the platform config on first use; both review
     * modes pass it to withTimeout.
     */
    private val deeplinkDelayTime by lazy {
        ConfigCenterManager.getConfigCenterService().getModuleConfig("Platform")
            .getValue("third_native_time_out_value", DEFAULT_MATERIAL_CHECK_TIMEOUT) ?: DEFAULT_MATERIAL_CHECK_TIMEOUT
    }

    /**
     * Resolved lazily on the first finishRequestList call, using the activity and two fixed
     * experiment identifiers.
     */
    private val abTestResult by lazy {
        CytaVelAbTest.getInstance().getAbTestResult(
            activity, "202507041438049806", "202507041438061584"
        )
    }

    /**
     * 等待素材反取完毕后才请求结束
     */
    override fun finishRequestList() {
        // Only the matching experiment version with a positive timeout takes the review path; a
        // zero or negative timeout falls back to the base finish, because withTimeout would expire
        // at once.
        if (abTestResult.versionID == "202507041438062095" && deeplinkDelayTime > 0) {
            logd("实验组", "Material")
            continueRequestCheck()
        }else {
            logd("对照组", "Material")
            super.finishRequestList()
        }
    }

    /**
     * Resets the base loader's loading flag and timeout before the review starts; the review then
     * decides when finishAllRequest runs.
     */
    private fun continueRequestCheck(){
        hasLoading.set(false)
        clearTimeout()
        requestMaterialCheck()
    }

    /**
     * Records the round result first, so winBidingModel reflects it; then the caller callback
     * fires, and only after that are the bidders notified.
     */
    private fun finishAllRequest(){
        bidingManager.recordResult(loaderModel)
        if (bidingManager.winBidingModel != null) loadSuccess() else loadFailed()

        bidingManager.notifyBidingResult()
    }

    /**
     * Returns null both when there is no winner and when the winner is not a native model.
     */
    private fun getCurrentBidingModel(): NativeBidingModel? {
        return (bidingManager.winBidingModel ?: return null) as? NativeBidingModel
    }


//******************************************************************************
// region 素材反取请求
//******************************************************************************

    private fun requestMaterialCheck() {
        // With no loaderModel the mode is null; it is then stored as the string "null" and handled
        // by the no-review branch.
        val materialReviewMode = loaderModel?.materialReviewMode
        if (mExtraParams == null) {
            mExtraParams = mutableMapOf()
        }
        mExtraParams?.put("materialReviewMode", materialReviewMode.toString())

        if (materialReviewMode == 1) {
            logd("素材异步上报", "Material")

            // Asynchronous mode reports first; the background request below is bounded by the same
            // timeout, and its response is not read.
            finishAllRequest()
            // 异步审核：完全不等待，立即上报
            coroutine.launch {
                withTimeout(deeplinkDelayTime) {
                    val request = getRequestParams()
                    val materialCall = ServiceFactory.thirdCoreApiService?.requestMaterial(request)
                    materialCall?.await()
                }
            }

        } else if (materialReviewMode == 2) {
            logd("素材同步上报", "Material")

            // Synchronous mode holds back the report until the review finishes, times out or
            // fails.
            coroutine.launch {
                val startTime = System.currentTimeMillis()
                try {
                    var res: HiResponse<Map<String, Boolean>>?

                    logd("超时设置时间: ${deeplinkDelayTime}ms", "Material")

                    // A missing API service makes the block return null; in that case every model
                    // is marked "0" below.
                    res = withTimeout(deeplinkDelayTime) {
                        val request = getRequestParams()
                        val materialCall =
                            ServiceFactory.thirdCoreApiService?.requestMaterial(request)
                                ?: return@withTimeout null
                        materialCall.await()
                    }

                    // 计算实际耗时
                    val actualGetDataTime = System.currentTimeMillis() - startTime

                    logd("素材审核请求耗时: ${actualGetDataTime}ms", "Material")

                    logd("res: $res", "Material")
                    mExtraParams?.put("materialCheckDuration", actualGetDataTime.toString())

                    //****************************************************
                    // 处理审核结果
                    //****************************************************

                    val data = res?.getData()

                    // The response maps slotId to a verdict. For example, {"a": false, "b": true}
                    // marks slot a as "-1" and failed, marks slot b as "1", and marks any slot
                    // missing from the map as "0".
                    bidingManager.bidingModelList?.forEach { model ->
                        val adSlot = model.hbAdSlot

                        if (data?.get(adSlot?.slotId) == false) {
                            model.materialCheckStatus = "-1"
                            // Failing the model with -7001 happens before finishAllRequest records
                            // the round, so this bidder can no longer count as a success.
                            model.recordFail(
                                -7001,
                                "素材审核失败"
                            )
                        } else if (data?.get(adSlot?.slotId) == true) {
                            model.materialCheckStatus = "1"
                        } else {
                            model.materialCheckStatus = "0"
                        }
                    }


                } catch (e: TimeoutCancellationException) {
                    val actualGetDataTime = System.currentTimeMillis() - startTime
                    bidingManager.bidingModelList?.forEach { model ->
                        // 标记超时状态
                        model.materialCheckStatus = "-2"
                    }
                    logd("素材审核请求超时，耗时: ${actualGetDataTime}ms，当作审核成功处理", "Material")
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    val actualGetDataTime = System.currentTimeMillis() - startTime

                    bidingManager.bidingModelList?.forEach { model ->
                        // 标记异常状态
                        model.materialCheckStatus = "-3"
                    }
                    logd("素材审核请求异常: ${e.message}，耗时: ${actualGetDataTime}ms", "Material")
                } finally {
                    // Runs on success, timeout and error alike, so the callback fires exactly once
                    // per check. A check cancelled by release reports nothing.
                    if (isActive) finishAllRequest()
                }
            }

        } else {
            logd("不上报", "Material")
            finishAllRequest()
        }
    }

    /**
     * 获取请求素材参数
     */
    private fun getRequestParams(): MaterialRequest {
        val materialRequest = MaterialRequest()

        val dataMap = mutableMapOf<String, MaterialData>()
        // Builds one entry per slot. A later model with the same slotId overwrites an earlier one.
        bidingManager.bidingModelList?.forEach model@{ model ->

            if (!model.isValid) return@model
            val adSlot = model.hbAdSlot

            // 底价策略为 1 时，过滤低于底价的竞价
            if (loaderModel?.bidFloorStrategy == 1 && model.ecpm_2 < (loaderModel?.bidFloor
                    ?: Float.NEGATIVE_INFINITY)
            ) {
                return@model
            }
            val materialData = MaterialData()
            materialData.traceId = loaderModel?.traceId
            materialData.planId = loaderModel?.planId
            materialData.impId = loaderModel?.impId
            materialData.creativeId = loaderModel?.creativeId
            materialData.thirdPartner = adSlot?.thirdPartner

            // Only native models are sent. If the ad is not an HLAdvNativeAd, the entry is still
            // added but carries only the ids and the partner.
            if (model is NativeBidingModel) {
                val nativeAd = model.ad as? HLAdvNativeAd

                if (nativeAd != null) {
                    val imgList = ArrayList<String>()
                    val videoList = ArrayList<String>()
                    val nativeData = nativeAd.adData
                    nativeData.images?.forEach {
                        it.url?.let { imgUrl ->
                            imgList.add(imgUrl)
                        }
                    }
                    nativeData.videos?.forEach {
                        it.url?.let { url ->
                            videoList.add(url)
                        }
                    }

                    // The icon is appended after the content images, so it is always the last
                    // entry in imgUrl.
                    if (nativeData.iconUrl != null) {
                        imgList.add(nativeData.iconUrl!!)
                    }

                    materialData.imgUrl = imgList
                    materialData.price = model.ecpm_2
                    materialData.videoUrl = videoList
                    // Text order is title, description, then source, and absent fields are
                    // skipped.
                    val textList = ArrayList<String>()

                    nativeData.title?.let {
                        textList.add(it)
                    }

                    nativeData.desc?.let {
                        textList.add(it)
                    }

                    nativeData.source?.let {
                        textList.add(it)
                    }
                    materialData.text = textList
                }

                adSlot?.slotId?.let {
                    dataMap[it] = materialData
                }
            }
        }

        materialRequest.data = dataMap

        return materialRequest
    }


//******************************************************************************
// endregion 素材反取请求
//******************************************************************************


//******************************************************************************
// region IAdvAdLoader函数
//******************************************************************************
    override fun load(loaderModel: AdsLoaderModel, callback: IAdvAdLoaderCallback) {
        this.callback = callback
        startLoad(loaderModel)
    }

    /**
     * 触发广告加载失败的回调。
     */
    override fun loadFailed() {
        // Uses whatever failure bidingManager has recorded, together with the tracker params,
        // including any material review fields added to mExtraParams.
        val failResult = bidingManager.failResult

        tryCatch {
            this.callback?.onAdFailed(
                failResult.code, failResult.msg,
                bidingManager.getTrackerParams(loaderModel, mExtraParams)
            )
        }

    }

    /**
     * 触发广告加载成功的回调。
     */
    override fun loadSuccess() {
        tryCatch {
            val successResult: SuccessResult<List<HLAdvNativeAd>>? =
                getCurrentBidingModel()?.successResultList
            if (successResult != null) {
                this.callback?.onAdLoaded(
                    successResult,
                    bidingManager.getTrackerParams(loaderModel, mExtraParams)
                )
            } else {
                // A winner with no stored result is reported as a failure with code -1003, not as
                // a success.
                this.callback?.onAdFailed(
                    -1003, "successResult为空",
                    bidingManager.getTrackerParams(loaderModel, mExtraParams)
                )
            }
        }

    }

    /**
     * 获取加载成功的结果。
     * @return 成功结果（无竞价胜出时返回null）
     */
    override fun getLoadedSuccessResult(): SuccessResult<List<HLAdvNativeAd>>? {
        return getCurrentBidingModel()?.successResultList
    }

    /**
     * 将 onResume 转发给竞价胜出的请求适配器。
     */
    override fun onResume() {
        val requestAdapter: IAdvAdRequestAdapter? =
            getCurrentBidingModel()?.requestAdapter
        requestAdapter?.onResume()
    }

    /**
     * 释放资源。
     */
    override fun release() {
        tryCatch {

            // Cancelling first stops a review that is still waiting before the winner's resources
            // are freed.
            coroutine.cancel()

            val list =
                bidingManager.winBidingModel as? NativeBidingModel ?: return@tryCatch
            list.requestAdapter?.release()
            list.successResultList?.ads?.forEach {
                // Recycles the media of every ad in the winning result.
                it.media?.recycle()
            }
        }

    }

//******************************************************************************
// endregion IAdvAdLoader函数
//******************************************************************************

    // 竞价请求单个三方SDK广告
    override fun requestSingleAd(hbAdSlot: HBAdSlot) {
        var requestAdapter: IAdvAdRequestAdapter? = null
        try {
            // If the partner has no module, or creating the requester throws, no model is
            // registered, so this slot plays no part in the round.
            val iModule = SDKModuleConfig.getIModule(hbAdSlot.thirdPartner)
            requestAdapter = iModule?.createAdvAdRequester(activity)
        } catch (e: Throwable) {
        }
        if (requestAdapter == null) return
        val reqInfo =
            ReqInfo.Builder().setPlId(hbAdSlot.thirdPartner).build(hbAdSlot)

        val bidingModel = NativeBidingModel()
        bidingModel.hbAdSlot = hbAdSlot
        // The model is registered before the request is sent, so the manager already holds it when
        // a callback arrives.
        bidingManager.addBidingModel(bidingModel)

        val adRequestListener: IAdRequestListener = object : IAdRequestListener {
            var successResult: SuccessResult<*>? = null

            override fun onRequestSuccess(successResult: SuccessResult<*>) {
                // Callbacks that arrive after the bidding timeout are ignored, so a late result
                // cannot change the round.
                if (hasBidingTimeOut.get()) return
                this.successResult = successResult
                bidingModel.recordSuccessList(successResult)
                finishSingleRequest()
            }

            override fun onRequestFailed(
                code: Int,
                msg: String
            ) {
                if (hasBidingTimeOut.get()) return
                // The SDK's own code and message are kept inside the text, under the common code
                // -6001.
                bidingModel.recordFail(
                    -6001,
                    "$code, $msg"
                )
                finishSingleRequest()
            }

            override fun onAdShown() {

            }

            override fun onAdClick() {

            }

            override fun onAdClosed() {

            }

            override fun onRequestEnd() {

            }
        }

        requestAdapter.requestDSP(reqInfo, adRequestListener)
    }
}
