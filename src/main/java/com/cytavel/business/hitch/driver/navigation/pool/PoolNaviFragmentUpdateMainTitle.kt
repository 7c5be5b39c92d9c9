/*
 * Builds the main navigation title from the ETA info. The passenger order status, the passed
 * waypoints and an A/B test group choose one distance/time pair and a prefix label. The result is
 * written to the main title view, if that view exists.
 */
package com.cytavel.business.hitch.driver.navigation.pool

import android.text.TextUtils
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch_eco_common.business.wayPoints.OrderWaypointsManager
import com.cytavel.map.navigator.model.HLNaviEtaInfo

internal suspend fun PoolNaviFragment.updateMainTitle(
    orderWaypointsManager: OrderWaypointsManager?,
    extraOrderStatus: Int?,
    hLNaviEtaInfo: HLNaviEtaInfo) {
    val passedPoints = orderWaypointsManager?.waypointIndexes() ?: mutableSetOf()
    val mapData = currentPaxJourney()

    // Waypoints come from the current passenger journey first, then the navigation entity, else an
    // empty list.
    val routes = mapData?.waypoints
        ?: viewModel().navigationEntity()?.wayPoints
        ?: emptyList()

    // Status falls back through journey, navigation entity and caller value, ending at -1 when all
    // are null.
    val state = currentPaxJourney()?.orderStatus
        ?: viewModel().navigationEntity()?.currentPaxOrderInfo?.orderStatus
        ?: extraOrderStatus
        ?: -1

    var label:String
    val pair =
        if (state == 50 && routes.isNotEmpty()) {
            // Once any waypoint is passed, the title shows the distance and time to the next
            // waypoint, not the whole trip.
            if (passedPoints.isNotEmpty()) {
                label = "距途经点 "
                formatDistanceAndTime(hLNaviEtaInfo.nextWaypointDistance, hLNaviEtaInfo.nextWaypointTime)
            } else {
                label = "全程 "
                formatDistanceAndTime(hLNaviEtaInfo.totalDistance, hLNaviEtaInfo.totalTime)
            }
        } else {
            label = ""
            val abTestGroup = HitchABTestManager2.getAbTestResult(
                "202507171030129136",
                "202507171030139799"
            )
            val isGroup2 = TextUtils.equals(abTestGroup.versionID, "202507221023561820")
            val isInRange = state == 10 || state == 20 || state == 30
            // Total figures are forced only while the trip is unfinished, the A/B version matches
            // and status is 10, 20 or 30.
            val shouldUseTotal = (!viewModel().isFinished()) && isGroup2 && isInRange
            // For example, status 20 with no waypoints, not finished and in the matching group
            // uses total figures; otherwise it uses the remaining path figures.
            if (routes.isNotEmpty() || shouldUseTotal) formatDistanceAndTime(hLNaviEtaInfo.totalDistance, hLNaviEtaInfo.totalTime) else formatDistanceAndTime(hLNaviEtaInfo.pathRetainDistance, hLNaviEtaInfo.pathRetainTime)
        }
    val totalDistance = pair.first
    val totalTime = pair.second

    // Outside status 50 with waypoints the label is empty, so the text starts with the distance.
    val messageString = label + totalDistance + " " + totalTime
    mainTitleView()?.text = messageString
}
