/*
 * Checks a matched driver order with a suspending pre-request and then either rejects it or opens
 * the driver pre-detail screen. A loading indicator covers the check only when the context is a
 * BaseActivity. An invalid result shows a warning toast and records the order's journey id as
 * invalid. A valid result routes to "/hitch_driver_pre_detail" with the match info, the two flags,
 * the source and the session id returned by the check.
 */
package com.cytavel.hitch.business.order.details

import android.app.Activity
import android.content.Context
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.match.utils.HitchInvalidOrderCheckerManager
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.order.details.newdriver.DriverOrderPreRequestManager
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast

/**
 * 跳转行程司机详情页
 */
internal suspend fun startFromMatchDetail(
    context: Context,
    source: Int,
    matchInfo: MatchDriverInfo,
    showRegionDescribe: Boolean,
    isRecommendOrder: Boolean,
) {
    // 设置loading
    if (context is BaseActivity) {
        context.showLoading()
    }
    val checkData = DriverOrderPreRequestManager.checkOrder(
        DriverOrderPreRequestManager.RequestData(skipSourceType = source, matchDriverInfo = matchInfo)
    )
    // Loading is hidden before branching, so it is dismissed on both the valid and the invalid
    // path.
    if (context is BaseActivity) {
        context.hideLoading()
    }
    if (checkData.orderInvalid) {
        // This cast requires the context to be an Activity. Any other Context type throws here.
        HMUIToast.toastWarning(context as Activity, checkData.invalidMsg)
        // journeyId is null when matchOrder is null, and it is passed on as is.
        HitchInvalidOrderCheckerManager.addInvalidOrder(matchInfo.matchOrder?.journeyId)
    } else {
        // The session id from the check is forwarded, so the pre-detail screen gets the id
        // produced by this particular check.
        HelloRouter.build(context, "/hitch_driver_pre_detail")
            .putObject("key_match_order", matchInfo)
            .putBoolean("key_region_describe", showRegionDescribe)
            .putBoolean("key_is_recommend_order", isRecommendOrder)
            .putInt("key_skip_source_type", source)
            .putString("key_pre_driver_session_id", checkData.sessionId)
            .route()
    }
}
