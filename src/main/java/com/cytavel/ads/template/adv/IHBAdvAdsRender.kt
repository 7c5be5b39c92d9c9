package com.cytavel.ads.template.adv

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd

/** Draws a native ad of an ad network in one usage scenario; closing goes through the protocol. */
interface IHBAdvAdsRender {
    fun getView(): View

    fun doRenderAdvNativeAds(ads: List<HLAdvNativeAd>, creativeBean: HBAdCreativeBean, protocol: IHBAdvAdsHandlerProtocol)
}
