/*
 * Reacts to the result of a waypoint removal. On success it refreshes the detail fragment's
 * waypoints. Success, cancellation and error each submit the same RemoveDialogShowing action,
 * tagged "remove_way_point", to the listen-order navigation view model.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.order.details.newdriver.listenorderinnavi.ui.action.ListenOrderInNaviUIAction
import com.cytavel.hitch_eco_common.business.wayPoints.OrderWaypointsManager

/**
 * 途经点移除回调，无论结果如何都会清除移除途经点的弹窗状态
 */
class HitchDriverMapOrderDetailActivityFormatAddressRemoveCallback(private val activity: HitchDriverMapOrderDetailActivity)  : OrderWaypointsManager.OnRemoveWayPointCallback {

    override fun onRemoved(remainedWayPoints: Set<Int>) {
        // 移除成功后刷新详情页
        activity.getDetailFragment()?.refreshWayPoints()

        // This is sent after the refresh attempt. A missing detail fragment skips only the
        // refresh, not this action.
        activity.getListenOrderNaviViewModel().submitAction(ListenOrderInNaviUIAction.RemoveDialogShowing("remove_way_point"))
    }

    override fun onCancelled() {
        activity.getListenOrderNaviViewModel().submitAction(ListenOrderInNaviUIAction.RemoveDialogShowing("remove_way_point"))
    }

    override fun onError(errorMsg: String) {
        activity.getListenOrderNaviViewModel().submitAction(ListenOrderInNaviUIAction.RemoveDialogShowing("remove_way_point"))
    }
}
