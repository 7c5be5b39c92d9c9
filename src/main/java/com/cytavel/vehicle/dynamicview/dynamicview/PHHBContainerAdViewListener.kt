/*
 * Forwards HBContainerAdView events to the dynamic-view container, tagging each with the
 * HBContainerAdView type value. Load failure and success become handlerFailed and handlerSuccess,
 * and a click becomes the action "ContainerAdClicked".
 */
package com.cytavel.vehicle.dynamicview.dynamicview

import com.cytavel.ads.adapters.IAdsInfoAdapter
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.viewkit.atom.dynamicview.AdViewType
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewContainer

class PHHBContainerAdViewListener(private val container: HLPHDynamicViewContainer) : HBContainerAdView.OnHBContainerAdViewEventListener() {

    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
        // A null message is sent as an empty string.
        container.handlerFailed(AdViewType.HBContainerAdView.value, errorCode, message ?: "")
    }

    override fun onAdLoaded() {
        container.handlerSuccess(AdViewType.HBContainerAdView.value)
    }

    override fun onAdClicked(clickAdapter: IAdsInfoAdapter?) {
        // The clicked adapter, which may be null, is passed under the key "clickAdapter".
        container.handlerAction("ContainerAdClicked",  AdViewType.HBContainerAdView.value, hashMapOf("clickAdapter" to clickAdapter))
    }

}
