/*
 * Runs the check-then-route flow on behalf of a Fragment. Loading is shown and hidden only for a
 * BaseFragment. fromRouteTab is sent both in the check request and as a route extra. Both the
 * invalid and the valid branch act through the fragment's activity.
 */
package com.cytavel.hitch.business.order.details

import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hitch.business.match.utils.HitchInvalidOrderCheckerManager
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.order.details.newdriver.DriverOrderPreRequestManager
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast

internal suspend fun startFromMatchDetailFromFragment(
    fragment: Fragment,
    source: Int,
    matchInfo: MatchDriverInfo,
    fromRouteTab: Boolean,
    showRegionDescribe: Boolean,
    isRecommendOrder: Boolean,
) {
    if (fragment is BaseFragment) {
        fragment.showLoading()
    }
    // Unlike the activity versions, this request also carries fromRouteTab.
    val checkData = DriverOrderPreRequestManager.checkOrder(
        DriverOrderPreRequestManager.RequestData(skipSourceType = source, matchDriverInfo = matchInfo, fromRouteTab = fromRouteTab)
    )
    if (fragment is BaseFragment) {
        fragment.hideLoading()
    }
    if (checkData.orderInvalid) {
        // If the fragment is detached by the time the check returns, activity is null. In that
        // case neither the toast nor the invalid-order record happens.
        fragment.activity?.also {
            HMUIToast.toastWarning(it, checkData.invalidMsg)
            HitchInvalidOrderCheckerManager.addInvalidOrder(matchInfo.matchOrder?.journeyId)
        }
    } else {
        // Navigation also needs an attached activity; without one, a valid result opens nothing.
        fragment.activity?.also {
            HelloRouter.build(it, "/hitch_driver_pre_detail")
                .putObject("key_match_order", matchInfo)
                .putBoolean("key_region_describe", showRegionDescribe)
                .putBoolean("key_is_recommend_order", isRecommendOrder)
                .putInt("key_skip_source_type", source)
                .putString("key_pre_driver_session_id", checkData.sessionId)
                .putBoolean("key_from_route_tab", fromRouteTab)
                .route()
        }
    }
}
