package com.cytavel.ads.reporter

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.utils.AdsUtil

/**
 * One third-party loader's load of a kind of ad ([adType]) for a creative: each load's start, then
 * its success or failure with the time it took, reported as custom events of the ads' category.
 */
open class HBAdLoadSession(
    private val adType: String,
    private val creativeId: String,
    private val adUnitId: String
) {
    private var startTime = 0L

    fun doStartLoad() {
        startTime = System.currentTimeMillis()
        report("start", null)
    }

    fun doLoadSuccess(createBean: HBAdCreativeBean) {
        report("success", createBean)
    }

    fun doLoadFail(createBean: HBAdCreativeBean, code: Int, msg: String?) {
        report("fail", createBean, hashMapOf("code" to code.toString(), "msg" to (msg ?: "")))
    }

    private fun report(step: String, createBean: HBAdCreativeBean?, extra: Map<String, String>? = null) {
        val info = hashMapOf(
            "creative_id" to creativeId,
            "ad_unit_id" to adUnitId,
            "load_step" to step,
            "third_partner" to (createBean?.thirdPartner ?: "")
        )
        if (createBean != null) info["duration"] = (System.currentTimeMillis() - startTime).toString()
        extra?.let { info.putAll(it) }
        runCatching {
            AdsUtil.adsConfig.adUbtReportImpl?.addAdViewModelCustomEvent("third_${adType}_load", "ads", info)
        }
    }
}
