/*
 * Singleton that starts the third-party ad SDK through HBThirdAdsCoreBridge and keeps it in step
 * with the user's personalised-recommendation setting. init registers the local broadcast
 * receiver, starts the SDK with a callback that only logs errors, and then pushes the current
 * setting, printing any throwable instead of rethrowing. notifySupportPersonalized caches both the
 * user-setting service and the last value sent, so the bridge is notified only when that value
 * changes. mock rewrites a matching ad source in non-release builds for testing.
 */
package com.cytavel.ads.platforms

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBResourceMappings
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.loge
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.platforms.receivers.AdsLocalBroadcastReceiver
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.account.usersetting.IUserSettingService

object PlatformInstaller {
    /**
     * Created on first use, which is the first init call.
     */
    private val receiver by lazy { AdsLocalBroadcastReceiver() }

    private var userSettingService: IUserSettingService? = null

    /**
     * Starts null, so the first non-null setting that is read is always pushed to the bridge.
     */
    private var recommendSupport: Boolean? = null

    fun init(context: Context, thirdPartner: String, appId: String) {
        try {
            receiver.register(context)
            HBThirdAdsCoreBridge.initSDK(context, thirdPartner, appId,
                object : IInitCallback {
                    // Success needs no action; only failures are logged.
                    override fun onSuccess() {

                    }

                    override fun onError(code: Int, msg: String) {
                        loge("三方广告 ($thirdPartner) 初始化失败! $code $msg")
                    }
                })
            notifySupportPersonalized(context)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun mock(adSource: HBAdSourcesBean) {
        // online 不执行
        if (AdsUtil.adsConfig.isRelease) return
        // TODO: for test
        val resourceMappings = HBResourceMappings()
        // Only the one hard-coded impid is rewritten; any other source is left unchanged.
        if (adSource.impid != "aaaabbbbcccc00000000000000000022") return
        adSource.ext?.slotType = 1
        adSource.creative?.forEach { creativeBean ->
            val creativeId = creativeBean.id ?: ""
            // Each key is put twice, so the map ends up holding the second pair of values.
            resourceMappings[creativeId] = hashMapOf<String, String>().apply {
                put("thirdPartnerAppId", "THIRD_PARTNER_APP_ID_1")
                put("thirdPartnerAdUnitId", "THIRD_PARTNER_AD_UNIT_ID_1")

                put("thirdPartnerAppId", "THIRD_PARTNER_APP_ID_2")
                put("thirdPartnerAdUnitId", "THIRD_PARTNER_AD_UNIT_ID_2")
            }
            creativeBean.ext?.thirdTemplateId = "temp_native_unified"
            creativeBean.thirdPartner = "TencentGDT"
            // The second assignment wins, so the creative's partner is the latter value.
            creativeBean.thirdPartner = "Pangolin"
            creativeBean.modeSegment?.ext?.usageScenario = "community_feeds"
        }
        // Trims the source to its first creative only.
        if ((adSource.creative?.size ?: 0) > 1) {
            adSource.creative = adSource.creative?.subList(0, 1)
        }
        adSource.resourceMappings = resourceMappings
    }

    fun notifySupportPersonalized(context: Context) {
        (userSettingService ?: HelloRouter.getService(IUserSettingService::class.java)?.also {
            userSettingService = it
        })?.run {
            val newSupport = getAdPersonalizedRecommend(context)
            if (recommendSupport != newSupport) {
                logd("个性化推荐开关状态发生改变: old = $recommendSupport new = $newSupport")
                HBThirdAdsCoreBridge.notifySupportPersonalized(newSupport)
                recommendSupport = newSupport
            }
        }
    }
}
