/*
 * Builds the main navigation title from ETA data. Order status, waypoints and an A/B test result
 * pick one of three distance and time pairs. getTotalDistance formats that pair, and the result is
 * written into tvMainNavigationTitle after an optional prefix.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.text.TextUtils
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch_eco_common.business.wayPoints.OrderWaypointsManager
import com.cytavel.map.navigator.model.HLNaviEtaInfo
import kotlinx.android.synthetic.main.hitch_fragment_driver_map_order_detail.tvMainNavigationTitle

suspend fun HitchDriverMapOrderDetailFragment.updateMainTitle(
    orderWaypointsManager: OrderWaypointsManager?,
    extraOrderStatus: Int?,
    navigationEtaInfo: HLNaviEtaInfo
) {
    val completedWaypoints: Set<Int> = orderWaypointsManager?.getCompletedWaypoints() ?: HashSet()
    val lastJourney: DriverPaxJourney? = getOrderJourney()
    val listWayPoints = lastJourney?.waypoints ?: vm.getNavigationEntity()?.wayPoints ?: emptyList()
    // Status comes from the journey, then the navigation entity, then extraOrderStatus, and
    // finally -1, which matches no status check below.
    val status = lastJourney?.orderStatus ?: vm.getNavigationEntity()?.currentPaxOrderInfo?.orderStatus ?: extraOrderStatus ?: -1
    var type: Int = 0
    var prefixName: String = ""
    val prefixFullName: String = "全程 "
    val prefixNaxtName: String = "距途经点 "
    // Only this branch sets a prefix. The else branch leaves prefixName empty even when it picks
    // type 1.
    if (status == 50 && listWayPoints.isNotEmpty()) {
        // 已有完成的途经点时显示距下一途经点，否则显示全程
        if (completedWaypoints.isNotEmpty()) {
            type = 2
            prefixName = prefixNaxtName
        } else {
            type = 1
            prefixName = prefixFullName
        }
    } else {
        val isNewTitleVersion =
            HitchABTestManager2.getAbTestResult("202507171030129136", "202507171030139799").let {
                TextUtils.equals(it.versionID, "202507221023561820")
            }
        // Example: status 20, a journey that has not ended and the matching test version give type
        // 1 even with no waypoints. Any other version with no waypoints falls to type 0.
        val showTotalDistance =
            !vm.isJourneyEnded() && isNewTitleVersion && (status == 10 || status == 20 || status == 30)
        if (listWayPoints.isNotEmpty() || showTotalDistance) {
            type = 1
        }
    }
    // Type 0, the default, uses the remaining path distance and time.
    val distanceTimePair = when (type) {
        1 -> getTotalDistance(navigationEtaInfo.totalDistance, navigationEtaInfo.totalTime)
        2 -> getTotalDistance(navigationEtaInfo.nextWaypointDistance, navigationEtaInfo.nextWaypointTime)
        else -> getTotalDistance(navigationEtaInfo.pathRetainDistance, navigationEtaInfo.pathRetainTime)
    }
    val (distance, time) = distanceTimePair
    tvMainNavigationTitle?.setText("$prefixName$distance $time")
}
