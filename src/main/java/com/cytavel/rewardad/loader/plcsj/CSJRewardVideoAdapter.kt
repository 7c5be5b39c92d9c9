/*
 * Loads one rewarded video for a request through the ByteDance ad SDK and reports the outcome to
 * the request listener. loadAd checks the slot id and context and initializes CSJSDKModule if
 * needed. startLoad then builds the SDK slot and passes this class as the load listener. On load,
 * an HBRewardVideoAd wrapping the SDK ad goes back as a success; its show stores the caller's
 * interaction listener in a shared field and makes this class the ad's interaction listener, so
 * later SDK callbacks are forwarded there. adLoaded and native readiness change only in f(), so
 * isLoaded returns false until that callback runs.
 */
package com.cytavel.rewardad.loader.plcsj

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.alibaba.fastjson.JSON
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.configs.module.IModuleInitCallback
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.e
import com.cytavel.rewardad.ext.logDebug
import com.cytavel.rewardad.loader.IOnRewardVideoAdInteractionListener
import com.cytavel.rewardad.loader.adapter.BaseRewardVideoAdAdapter
import com.cytavel.rewardad.loader.adapter.DefNativeAdAdapterImpl
import com.cytavel.rewardad.loader.adapter.INativeAdAdapter
import com.cytavel.rewardad.loader.request.IOnAdRequestListener
import com.cytavel.rewardad.loader.request.ReqInfo
import com.cytavel.rewardad.loader.result.HBRewardVideoAd
import com.cytavel.rewardad.loader.result.IRewardVideoAdAdapter
import com.cytavel.rewardad.loader.result.SuccessResult

/**
 * 穿山甲激励视频适配
 */
class CSJRewardVideoAdapter(context: Context, private val reqInfo: ReqInfo, private val requestListener: IOnAdRequestListener): BaseRewardVideoAdAdapter(context),
    TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {

    private val adSlot: AdSlot = reqInfo.adSlot
    // 激励视频交互监听接口
    private var interactionListener: IOnRewardVideoAdInteractionListener? = null
    // 激励视频是否被加载的标识
    private var adLoaded = false
    // 原生广告适配的接口
    private var nativeAdAdapter: INativeAdAdapter? = null

    /**
     * Each check that fails reports through onRequestFailed with its own code (-3001 for a blank
     * slot id, -3004 for a missing context) and returns, so no load starts; otherwise the answer
     * comes later from the SDK callbacks.
     */
    override fun loadAd() {
        if (adSlot.slotId.isBlank()) {
            e("穿山甲 slotId 不能为空")
            requestListener.onRequestFailed(reqInfo, SDKType.TYPE_CSJ, -3001, "穿山甲 slotId 为空")
            return
        }
        val context = getContext()
        if (context == null) {
            e("context 被释放")
            requestListener.onRequestFailed(reqInfo, SDKType.TYPE_CSJ, -3004, "context 被释放")
            return
        }
        // If the SDK is not ready yet, loading waits for the init success callback and this call
        // returns at once; an init failure is reported with -3002 and nothing loads.
        if (!CSJSDKModule.isInitialized) {
            CSJSDKModule.init(context.applicationContext, object : IModuleInitCallback {
                override fun onSuccess() {
                    startLoad(context)
                }

                override fun onFailed(code: Int, msg: String) {
                    e("穿山甲SDK初始化失败")
                    requestListener.onRequestFailed(reqInfo, SDKType.TYPE_CSJ, -3002, "穿山甲 SDK 初始化失败: $code : $msg")
                }
            })
            return
        }
        startLoad(context)
    }

    /**
     * The slot's extras are sent as JSON media extra; if they are null or empty, or if
     * serialization throws, an empty string is sent instead.
     */
    private fun startLoad(context: Context) {
        val adSlotExtras = this.adSlot.extra
        val isExtraEmpty = adSlotExtras.isNullOrEmpty()
        var mediaExtra = ""
        if (!isExtraEmpty) {
            kotlin.runCatching {
                mediaExtra = JSON.toJSONString(this.adSlot.extra)
            }
        }
        val csjAdSlot = com.bytedance.sdk.openadsdk.AdSlot.Builder()
            .setCodeId(this.adSlot.slotId)
            .setExpressViewAcceptedSize(500f, 500f)
            .setImageAcceptedSize(1080, 1920)
            .setMediaExtra(mediaExtra)
            .setOrientation(1)
            .build()
        // A new ad native object is created from the given context for each load.
        val adLoadApi = TTAdSdk.getAdManager().createAdNative(context)
        adLoadApi.loadRewardVideoAd(csjAdSlot, this)
    }

    /**
     * Reports a failed request with code -3003 and the SDK's code and message in the text, e.g.
     * code 5 and message "x" become "5: x".
     */
    override fun a(code: Int, msg: String?) {
        requestListener.onRequestFailed(reqInfo, SDKType.TYPE_CSJ, -3003, "${code}: ${msg}")
    }

    override fun b(ad: TTRewardVideoAd?) {
    }

    /**
     * Success is reported as soon as this runs, before adLoaded is set; the ad may be null, and
     * then show plays nothing.
     */
    override fun a(ad: TTRewardVideoAd?) {
        // A fresh native adapter is made for each load; f() later calls notifyReady on it.
        nativeAdAdapter = DefNativeAdAdapterImpl(adSlot)
        val hbRewardAd = HBRewardVideoAd(object : IRewardVideoAdAdapter {
            override fun show(activity: Activity, interactionListener: IOnRewardVideoAdInteractionListener) {
                this@CSJRewardVideoAdapter.interactionListener = interactionListener
                // The caller's listener is stored even when nothing is shown; with a null ad or a
                // finishing or destroyed activity no video plays and no callback follows.
                if (ad != null && !activity.isFinishing && !activity.isDestroyed) {
                    ad.setRewardAdInteractionListener(this@CSJRewardVideoAdapter)
                    ad.interactionType
                    ad.showRewardVideoAd(activity)
                }
            }

            override fun isLoaded(): Boolean {
                return adLoaded
            }

            // Detaches both SDK listeners and drops the caller's listener, so callbacks that still
            // arrive on this class forward nothing.
            override fun release() {
                ad?.setRewardAdInteractionListener(null)
                ad?.setDownloadListener(null)
                this@CSJRewardVideoAdapter.interactionListener = null
            }
        })
        hbRewardAd.nativeAd = nativeAdAdapter
        val result = SuccessResult(
            adSlot = adSlot,
            ad = hbRewardAd
        )
        requestListener.onRequestSuccess(reqInfo, result)
    }

    override fun a(rewardVerify: Boolean, rewardType: Int, extraInfo: Bundle?) {
        // 激励视频期望奖励到达后的回调
        logDebug("穿山甲 >> onRewardArrived($rewardVerify, $rewardType, $extraInfo)")
    }

    /**
     * Only the verify flag is forwarded; amount, name and error fields are just logged.
     */
    override fun a(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
        // 激励视频播放完毕验证是否有效发放奖励的回调
        logDebug("穿山甲 >> onRdVerify($rewardVerify, $rewardAmount, $rewardName, $errorCode, $errorMsg)")
        interactionListener?.onRewardVerify(rewardVerify)
    }

    /**
     * adLoaded is set before onCacheComplete, so isLoaded already returns true while that listener
     * runs.
     */
    override fun f() {
        adLoaded = true
        requestListener.onCacheComplete(reqInfo)
        nativeAdAdapter?.notifyReady()
    }

    /**
     * g, h and i each forward to the listener stored by show; before show or after release they do
     * nothing.
     */
    override fun g() {
        interactionListener?.onAdClose()
    }

    override fun h() {
        interactionListener?.onSkippedVideo()
    }

    override fun i() {
        interactionListener?.onVideoComplete()
    }

    /**
     * j, k and l have empty bodies and forward nothing to the interaction listener.
     */
    override fun j() {
    }

    override fun k() {
    }

    override fun l() {
    }
}
