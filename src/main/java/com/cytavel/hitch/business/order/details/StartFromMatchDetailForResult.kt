/*
 * Runs the same check-then-route flow as startFromMatchDetail, but it takes an Activity directly.
 * Because of that, the warning toast needs no cast.
 */
package com.cytavel.hitch.business.order.details

import android.app.Activity
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.match.utils.HitchInvalidOrderCheckerManager
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.order.details.newdriver.DriverOrderPreRequestManager
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast

internal suspend fun startFromMatchDetailForResult(
    activity: Activity,
    source: Int,
    matchInfo: MatchDriverInfo,
    showRegionDescribe: Boolean,
    isRecommendOrder: Boolean,
) {
    // 设置loading
    if (activity is BaseActivity) {
        // Only BaseActivity instances get a loading indicator; for other activities the check runs
        // with no visible loading.
        activity.showLoading()
    }
    // The call suspends the caller's coroutine until the check returns. The showLoading and
    // hideLoading calls surround it.
    val checkData = DriverOrderPreRequestManager.checkOrder(
        DriverOrderPreRequestManager.RequestData(skipSourceType = source, matchDriverInfo = matchInfo)
    )
    if (activity is BaseActivity) {
        activity.hideLoading()
    }
    if (checkData.orderInvalid) {
        HMUIToast.toastWarning(activity, checkData.invalidMsg)
        // The invalid order is still recorded when journeyId is null, because the id is passed
        // through unchanged.
        HitchInvalidOrderCheckerManager.addInvalidOrder(matchInfo.matchOrder?.journeyId)
    } else {
        // The route extras are the same keys and values as in the Context version of this flow.
        HelloRouter.build(activity, "/hitch_driver_pre_detail")
            .putObject("key_match_order", matchInfo)
            .putBoolean("key_region_describe", showRegionDescribe)
            .putBoolean("key_is_recommend_order", isRecommendOrder)
            .putInt("key_skip_source_type", source)
            .putString("key_pre_driver_session_id", checkData.sessionId)
            .route()
    }
}
