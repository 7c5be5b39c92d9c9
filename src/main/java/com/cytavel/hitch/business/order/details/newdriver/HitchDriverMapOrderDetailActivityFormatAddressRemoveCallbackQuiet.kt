/*
 * Reacts to a waypoint removal result without touching any dialog state, so only a successful
 * removal has an effect.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch_eco_common.business.wayPoints.OrderWaypointsManager

/**
 * 途经点移除回调，只在移除成功后刷新详情页
 */
class HitchDriverMapOrderDetailActivityFormatAddressRemoveCallbackQuiet(private val activity: HitchDriverMapOrderDetailActivity) :
    OrderWaypointsManager.OnRemoveWayPointCallback {

    override fun onRemoved(remainedWayPoints: Set<Int>) {
        // 移除成功后刷新详情页
        activity.getDetailFragment()?.refreshWayPoints()
    }

    /**
     * Cancellation and errors are ignored, leaving the detail page as it was.
     */
    override fun onCancelled() {
    }

    override fun onError(errorMsg: String) {
    }
}
