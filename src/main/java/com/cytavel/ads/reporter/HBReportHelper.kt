/*
 * Reports clicks, impressions, exposure tracking events and exceptions for a creative picked from
 * an ad-source bean by index. onAdClick and onAdExposed resolve the creative through
 * getAdCreativeBean, which fills its tracker with the source's impression id, trace id, timestamp
 * and the current time. They then give it a fresh UUID and pass it to the click export or the
 * impression report. Both print and swallow any exception, and a null source or out-of-range index
 * silently skips the report.
 */
package com.cytavel.ads.reporter

import android.content.Context

import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.AppUtils

object HBReportHelper {

    private fun getAdCreativeBean(adSourcesBean: HBAdSourcesBean?, position: Int): HBAdCreativeBean? {
        if (adSourcesBean == null) return null

        val creative = adSourcesBean.creative ?: return null
        // Example: with three creatives, positions 0 to 2 are accepted, while 3 or -1 return null.
        if (position < 0 || position >= creative.size) return null
        return creative[position].fillTracker(adSourcesBean.ext, position)
            .apply {
                tracker?.impId = adSourcesBean.impid
                tracker?.adSourcesTraceId = adSourcesBean.traceId
                tracker?.adSourcesTimestamp = adSourcesBean.timestamp
                // Event time is the time of this call in milliseconds, so it is set anew on every
                // click or exposure.
                tracker?.adSourcesEventTime = System.currentTimeMillis().toString()
            }
    }

    private fun mapToHashMap(map: Map<String, String>?): HashMap<String, String>? {
        // An empty map becomes null, a HashMap is passed through as the same instance, and any
        // other map is copied.
        return if (map == null || map.isEmpty()) null else if (map is HashMap<String, String>) map else HashMap(map)
    }

    /**
     * 曝光埋点信息
     * @param creativeBean 广告创意信息
     * @param extra 包装埋点信息
     */
    fun buryExposeEvent(creativeBean: HBAdCreativeBean, extra: Map<String, String>? = null) {
        val tracker = creativeBean.tracker ?: return
        val busInfo = tracker.transformMap()
        // Extra entries overwrite tracker entries that have the same key.
        extra?.let { map -> map.keys.forEach { key -> map[key]?.let { busInfo.put(key, it) } } }
        // No event is sent when no report implementation is configured.
        AdsUtil.adsConfig.adUbtReportImpl?.addAdViewModelExposeEvent(tracker.pageId, tracker.moduleId, busInfo)
    }

    /**
     * 广告点击上报, 模板事件作为埋点参数, 包装埋点信息
     * @param context 上下文对象
     * @param source 模板对象
     * @param position 模板索引位置
     * @param isRealTime 上报方式
     * @param extra 包装埋点信息
     */
    fun onAdClick(
        context: Context,
        source: HBAdSourcesBean?,
        position: Int,
        isRealTime: Boolean = true,
        extra: Map<String, String>? = null
    ) {
        runCatching {
            TryCatch()
            val adCreativeBean = getAdCreativeBean(source, position) ?: return@runCatching
            val liveUUID = AppUtils.generateUUID()
            adCreativeBean.set_liveUUID(liveUUID)
            BaseAdView.exportClickWithBusInfo(context, adCreativeBean, ExtendParams().apply {
                this.isRealTime = isRealTime
                this.busInfo = mapToHashMap(extra)
                // reportOnce is turned off for these clicks, unlike the ExtendParams default of
                // true.
                this.reportOnce = false
            })
        }.onFailure { it.printStackTrace() }
    }

    /**
     * 广告曝光上报, 模板事件作为埋点参数, 包装埋点信息
     * @param context 上下文对象
     * @param source 模板对象
     * @param position 模板索引位置
     * @param isRealTime 上报方式
     * @param extra 包装埋点信息
     */
    fun onAdExposed(
        context: Context,
        source: HBAdSourcesBean?,
        position: Int,
        isRealTime: Boolean = false,
        extra: Map<String, String>? = null
    ) {
        runCatching {
            TryCatch()
            val adCreativeBean = getAdCreativeBean(source, position) ?: return@runCatching
            val liveUUID = AppUtils.generateUUID()
            adCreativeBean.set_liveUUID(liveUUID)
            // Impressions default to non-real-time here, while clicks default to real-time.
            HBReporterManager.reportImpression(context, isRealTime, adCreativeBean)
            buryExposeEvent(adCreativeBean, extra)
        }.onFailure { it.printStackTrace() }
    }


    /** A failure of a creative's third-party load or render, with its business info, as an ads exception event. */
    fun reportException(adUnitId: String?, creative: HBAdCreativeBean?, code: Int, msg: String, busInfo: Map<String, String>?) {
        val info = HashMap<String, String>()
        busInfo?.let { info.putAll(it) }
        // Fixed keys are written after busInfo, so they replace any entries of the same name, and
        // null ids become empty strings.
        info["ad_unit_id"] = adUnitId ?: ""
        info["creative_id"] = creative?.id ?: ""
        info["code"] = code.toString()
        info["msg"] = msg
        AdsUtil.adsConfig.adUbtReportImpl?.addAdViewExceptionEvent(info)
    }
}
