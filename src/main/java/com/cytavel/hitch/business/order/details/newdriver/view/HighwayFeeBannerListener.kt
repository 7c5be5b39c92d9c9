/*
 * Passes a highway fee banner event from the cube component to the view's callback, keyed by its
 * clickType.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener

class HighwayFeeBannerListener(private val view: HitchDriverOrderFinishView2) : IOnCubeCallNativeListener {
    override fun onCallNative(params: Map<String, Any>) {
        val clickType = params["clickType"] as? String
        // A missing, non-string or empty clickType forwards nothing.
        if (clickType.isNullOrEmpty()) {
            return
        }

        view.callBack?.clickHighwayFeeBanner(clickType)
    }
}
