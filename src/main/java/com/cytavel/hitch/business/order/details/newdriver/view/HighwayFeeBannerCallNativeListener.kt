/*
 * Receives native calls from a cube banner and forwards the clickType string to
 * clickHighwayFeeBanner. A call whose clickType is missing, is not a String, or is empty is
 * dropped.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener

class HighwayFeeBannerCallNativeListener(private val view: HitchDriverOrderDetailView) : IOnCubeCallNativeListener {
    override fun onCallNative(params: Map<String, Any>) {
        (params["clickType"] as? String)?.takeIf { it.isNotEmpty() }?.apply {
            view.callBack?.clickHighwayFeeBanner(this)
        }
    }
}
