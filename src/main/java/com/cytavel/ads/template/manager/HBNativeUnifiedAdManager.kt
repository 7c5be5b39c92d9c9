/*
 * Maps usage-scenario strings to IHBAdvAdsRender classes and creates a new render by reflection
 * for each request. The init block registers four scenarios. registerRender keeps the first class
 * given for a scenario, and unregisterTemplate drops a scenario from the map. getRender returns
 * null both for an unknown scenario and for a class that cannot be built.
 */
package com.cytavel.ads.template.manager

import android.content.Context
import com.cytavel.ads.ext.logd
import com.cytavel.ads.template.adv.HBCatLiveFeedAdvAdsRenderImpl
import com.cytavel.ads.template.adv.HBHomeBannerAdvAdsRenderImpl
import com.cytavel.ads.template.adv.HBMomentFeedAdvAdsNewRenderImpl
import com.cytavel.ads.template.adv.HBMomentFeedAdvAdsRenderImpl
import com.cytavel.ads.template.adv.IHBAdvAdsRender

class HBNativeUnifiedAdManager {
    val renderMap = HashMap<String, Class<out IHBAdvAdsRender>>()

    init {
        registerRender("jm_fs_feeds", HBCatLiveFeedAdvAdsRenderImpl::class.java)
        registerRender("community_feeds", HBMomentFeedAdvAdsRenderImpl::class.java)
        registerRender("community_feeds_new", HBMomentFeedAdvAdsNewRenderImpl::class.java)
        registerRender("home_banner_adv_ads", HBHomeBannerAdvAdsRenderImpl::class.java)
    }

    fun getRender(context: Context, usageScenario: String?): IHBAdvAdsRender? {
        var render: IHBAdvAdsRender? = null
        try {
            // Any failure while finding the Context constructor or instantiating it is swallowed,
            // so callers get null just as for an unknown scenario.
            render = renderMap[usageScenario]?.getConstructor(Context::class.java)?.newInstance(context)
        } catch (t: Throwable) {
        }
        return render
    }


    fun registerRender(usageScenario: String, render: Class<out IHBAdvAdsRender>) {
        if (!IHBAdvAdsRender::class.java.isAssignableFrom(render)) return
        // A duplicate scenario key keeps the first class and only logs.
        if (renderMap.containsKey(usageScenario)) {
            logd("$usageScenario 模版已经被注册！")
            return
        }
        renderMap[usageScenario] = render
    }


    fun unregisterTemplate(usageScenario: String) {
        if (renderMap.containsKey(usageScenario)) {
            renderMap.remove(usageScenario)
        }
    }
}
