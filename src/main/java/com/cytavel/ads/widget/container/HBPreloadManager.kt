/*
 * Decides whether an ad-sources response can be shown. If it carries exactly one creative from a
 * third partner, the data is verified and that ad is preloaded at the container view's measured
 * size; otherwise the success callback fires at once. pretreatmentDataWithCallback launches
 * pretreatmentData on Dispatchers.Default. That runs verifyData, then preload under a one-minute
 * timeout, and maps the PreloadResult to the success or error callback. preload sets up the
 * third-party loader manager before doPreload measures the view and preloadCreative picks a loader
 * by templateId.
 */
package com.cytavel.ads.widget.container

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.px2dp
import com.cytavel.ads.platforms.adv.IPLAdvNativeAdLoader
import com.cytavel.ads.platforms.banner.IPLBannerAdLoader
import com.cytavel.ads.platforms.feed.IPLFeedAdLoader
import com.cytavel.ads.widget.HBContainerManager
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

internal class HBPreloadManager(private val hbContainerManager: HBContainerManager) {

    /**
     * Created on first use; only pretreatmentDataWithCallback launches work on it.
     */
    private val coroutine by lazy { CoroutineSupport() }

    private fun doCallError(
        code: Int,
        msg: String,
        error: ((code: Int, msg: String) -> Unit)?
    ) {
        // Exceptions thrown by the caller's callback are printed and swallowed, so they never
        // propagate into the surrounding coroutine; a null error callback is simply skipped.
        try {
            error?.invoke(code, msg)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun doCallSuccess(
        adSourcesBean: HBAdSourcesBean,
        success: (adSourcesBean: HBAdSourcesBean) -> Unit
    ) {
        try {
            success(adSourcesBean)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // 等待 View 完成测量后返回测量高度，只恢复一次
    private suspend fun View.doPostMeasureHeightSuspend(): Int =
        suspendCoroutine<Int> { continuation ->
            var resumed: Boolean = false
            // The flag guards against resuming the continuation twice, which suspendCoroutine
            // rejects with an exception; readiness is judged by measuredWidth even though the
            // height is returned.
            postMeasure {
                try {
                    if (!resumed) {
                        continuation.resume(measuredHeight)
                    }
                    resumed = true
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

    // 等待 View 完成测量后返回测量宽度，只恢复一次
    private suspend fun View.doPostMeasureWidthSuspend(): Int =
        suspendCoroutine<Int> { continuation ->
            var resumed: Boolean = false
            // Same single-resume guard as the height variant; if the posted runnable still sees an
            // unmeasured view, it resumes with 0.
            postMeasure {
                try {
                    if (!resumed) {
                        continuation.resume(measuredWidth)
                    }
                    resumed = true
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

    private suspend fun doPreload(
        view: HBContainerAdView,
        creativeBean: HBAdCreativeBean,
        ext: HBAdSourcesBean.AdSourcesExtBean
    ): PreloadResult {
        // 是否使用投放的部分规则
        val usePutEffectiveAdsSize = view.hasEnableAdsSize()
        return if (usePutEffectiveAdsSize) {
            logd("预加载使用投放的宽高计算规则")
            val measureWidth = view.doPostMeasureWidthSuspend()
            // The height is derived from the measured width and the ext aspect ratio, e.g. width
            // 1080 with ext 640x100 gives 1080 / 6.4 = 168.
            if (ext.height > 0 && ext.width > 0) {
                val measureHeight: Int =
                    (measureWidth / (ext.width.toFloat() / ext.height)).toInt()
                preloadCreative(measureWidth, measureHeight, creativeBean)
            } else {
                // With no usable ext size, the measured height is taken as is.
                val measureHeight = view.doPostMeasureHeightSuspend()
                preloadCreative(measureWidth, measureHeight, creativeBean)
            }
        } else {
            logd("预加载使用业务线自定义规则")
            // Without the ext rule, both measured dimensions are used as they stand, each waiting
            // for its own postMeasure.
            val measureWidth = view.doPostMeasureWidthSuspend()
            val measureHeight = view.doPostMeasureHeightSuspend()
            preloadCreative(measureWidth, measureHeight, creativeBean)
        }
    }

    /**
     * An already measured view runs the runnable synchronously on the calling thread; otherwise it
     * is queued to run later on the view's UI thread.
     */
    private fun View.postMeasure(runnable: Runnable) {
        if (measuredWidth > 0) {
            runnable.run()
        } else {
            post(runnable)
        }
    }

    private suspend fun preloadCreative(
        measureWidth: Int, measureHeight: Int, creativeBean: HBAdCreativeBean
    ): PreloadResult {
        // Creatives without a third partner need no preload and count as success.
        if (creativeBean.withThirdPartner()) {
            val slotAdId = creativeBean._outAdPlInfo?.findSlotAdId().orEmpty()
            val thirdAdLoader = hbContainerManager.thirdAdLoaderManager.getAdLoader(creativeBean)
            var templateId = creativeBean.templateId
            logd(
                "开始预加载三方广告[$measureWidth, $measureHeight] [${creativeBean.thirdPartner}, $slotAdId, $templateId]"
            )
            // A known templateId whose loader has a different type falls through to the final
            // branch and succeeds without preloading; the pixel sizes are converted with px2dp
            // before reaching the loader.
            return if (templateId == "_temp_banner_ad_" && thirdAdLoader is IPLBannerAdLoader) {
                thirdAdLoader.preload(
                    creativeBean, px2dp(measureWidth), px2dp(measureHeight), slotAdId
                )
            } else if (templateId == "_temp_feed_ad_" && thirdAdLoader is IPLFeedAdLoader) {
                thirdAdLoader.preload(
                    creativeBean, px2dp(measureWidth), px2dp(measureHeight), slotAdId
                )
            } else if (templateId == "temp_native_unified" && thirdAdLoader is IPLAdvNativeAdLoader) {
                thirdAdLoader.preload(
                    creativeBean, px2dp(measureWidth), px2dp(measureHeight), slotAdId
                )
            } else {
                /* 模板未知不处理 */
                PreloadResult.successResult()
            }
        } else {
            return PreloadResult.successResult()
        }
    }

    suspend fun preload(view: HBContainerAdView, adSourcesBean: HBAdSourcesBean): PreloadResult {
        // 初始化 三方广告加载管理器
        hbContainerManager.initThirdAdLoaderManager(view, adSourcesBean)

        val ext = adSourcesBean.ext
        val creatives = adSourcesBean.creative
        if (ext == null || creatives.isNullOrEmpty()) {
            return PreloadResult(1, "请求成功，但无数据填充[预加载]")
        }

        // Only a single creative is preloaded; responses with several creatives are reported as
        // success untouched.
        return if (creatives.size == 1) {
            val creativeBean = creatives[0]
            doPreload(view, creativeBean, ext)
        } else {
            PreloadResult.successResult()
        }
    }

    suspend fun pretreatmentData(
        view: HBContainerAdView,
        adSourcesBean: HBAdSourcesBean,
        success: (adSourcesBean: HBAdSourcesBean) -> Unit,
        error: ((code: Int, msg: String) -> Unit)?
    ) {
        val creatives = adSourcesBean.creative
        val ext = adSourcesBean.ext
        // Responses that are empty or lack ext skip every step and go straight to success.
        if (creatives.isNullOrEmpty() || ext == null) {
            doCallSuccess(adSourcesBean, success)
            return
        }

        // 预加载 第一步：只支持只返回一个创意
        if (creatives.size != 1 || !creatives[0].withThirdPartner()) {
            /* 正常填充处理 */
            doCallSuccess(adSourcesBean, success)
            return
        }

        // 预加载 第二步：校验广告数据
        var verifyDataSuccess = false
        var verifyCode = 0
        var verifyMsg = ""

        // The flags are read right after this call, so only callbacks invoked synchronously count;
        // if neither runs, verification fails with code 0 and an empty message.
        view.adsHBContainerManager.verifyData(adSourcesBean, {
            verifyDataSuccess = true
        }, { code, msg ->
            verifyDataSuccess = false
            verifyCode = code
            verifyMsg = msg
        })
        logd("pretreatmentData: verifyData result = $verifyDataSuccess ($verifyCode, $verifyMsg)")

        if (!verifyDataSuccess) {
            doCallError(verifyCode, verifyMsg, error)
            return
        }

        // 预加载 第三步：预加载广告
        val preloadResult: PreloadResult = try {
            // The limit is 60,000 ms. Catching Throwable maps both the
            // TimeoutCancellationException and any failure thrown by a loader to code 16.
            withTimeout(1 * 60 * 1000L) {
                preload(view, adSourcesBean)
            }
        } catch (e: Throwable) {
            logd("预加载广告超时: $e")
            PreloadResult(
                16,
                "预加载广告超时, $e"
            )
        }
        logd("三方广告预加载结果。$preloadResult", "fhpfhp")
        // After the suspension points above, the callbacks run on the dispatcher that resumed the
        // coroutine, not necessarily the caller's thread.
        if (preloadResult.hasSuccess()) {
            doCallSuccess(adSourcesBean, success)
        } else {
            doCallError(preloadResult.code, preloadResult.message, error)
        }
    }

    fun pretreatmentDataWithCallback(
        view: HBContainerAdView,
        adSourcesBean: HBAdSourcesBean,
        success: (adSourcesBean: HBAdSourcesBean) -> Unit,
        error: ((code: Int, msg: String) -> Unit)?
    ) {
        val creatives = adSourcesBean.creative
        val ext = adSourcesBean.ext
        if (creatives.isNullOrEmpty() || ext == null) {
            doCallSuccess(adSourcesBean, success)
            return
        }
        // 预加载 第一步：只支持只返回一个创意
        if (creatives.size == 1 && creatives[0].withThirdPartner()) {
            // Launched work is not awaited or returned; results arrive only through the success
            // and error callbacks.
            coroutine.launch(Dispatchers.Default) {
                pretreatmentData(
                    view, adSourcesBean,
                    success, error
                )
            }
        } else {
            doCallSuccess(adSourcesBean, success)
        }
    }

}
