/*
 * Decides how a driver opens a passenger order from the web layer. The "from" query value chooses
 * the path. Only values 64 and 72 run a pre-check through DriverOrderPreRequestManager. Every
 * other value opens the uri as a web page and answers the JS callback with an empty CheckData. On
 * the checked path, the result goes back to JS first. An invalid order is then recorded with the
 * invalid-order manager, and a valid one opens the native pre-detail page with a Bundle built from
 * the query and the check's session id.
 */
package com.cytavel.hitch.hybrid

import android.net.Uri
import android.os.Bundle
import com.dalbelio.hybrid.JsCallProto
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.match.utils.HitchInvalidOrderCheckerManager
import com.cytavel.hitch.business.order.details.newdriver.DriverOrderPreRequestManager
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.util.Locale

internal suspend fun HybridHitchService.hitchDriverPreCheckOrder(
    uri: Uri,
    pageSwitchKey: String,
    jsCallProto: JsCallProto
) {
    // Reads the "from" query value with 10 as the default. From here on, only 64 and 72 count as
    // the two-in-one case.
    val fromType = uri.getQueryParameter("from").toIntOrDefault(10)
    val isTwoIn1 = 64 == fromType || 72 == fromType
    if (!isTwoIn1) {
        HitchWebStarter.start(activity, uri.toString())
        jsCallbackHandler.callbackOk(
            JsonWrapper.toJsonOrNullSuspend(
                DriverOrderPreRequestManager.CheckData()
            ), jsCallProto.callbackId
        )
        return
    }
    // The same query parameters are copied into the request so that the check and the Bundle below
    // use the same values.
    val requestData = DriverOrderPreRequestManager.RequestData(
        fromType = uri.getQueryParameter("from").toIntOrDefault(10),
        lineId = uri.getQueryParameter("lineId"),
        passengerOrderId = uri.getQueryParameter("passengerOrderId"),
        hitchPercent = uri.getQueryParameter("hitchPercent"),
        startDistance = uri.getQueryParameter("startDistance"),
        endDistance = uri.getQueryParameter("endDistance"),
        ext = uri.getQueryParameter("ext"),
        productCodes = uri.getQueryParameter("productCodes")?.split(",")?.mapNotNull { it.toIntOrNull() },
        historyJourneyDriverOrderId = uri.getQueryParameter("historyJourneyDriverOrderId"),
        routeStrategyId = uri.getQueryParameter("routeStrategyId")
    )
    // Every checked order is checked once here. With the config flag on, the page switch key
    // accepted and a non-empty passengerOrderId, checkOrder runs again and its result replaces
    // this one.
    var checkData = DriverOrderPreRequestManager.checkOrder(requestData)
    if (HitchSp.getCommonConfig().orderListPageClickInvalidCheckV2) {
        if (DriverOrderPreRequestManager.shouldCheckInvalidOrder(pageSwitchKey)
            && !requestData.passengerOrderId.isNullOrEmpty()
        ) {
            checkData = DriverOrderPreRequestManager.checkOrder(requestData)
        }
    }
    // JS gets the check result before any navigation, whether the order turns out valid or
    // invalid.
    jsCallbackHandler.callbackOk(
        JsonWrapper.toJsonOrNullSuspend(checkData), jsCallProto.callbackId
    )
    val finallyData = checkData
    // An invalid order only adds its passengerOrderId to the invalid-order manager. No page opens
    // for it.
    if (finallyData.orderInvalid) {
        HitchInvalidOrderCheckerManager.addInvalidOrder(requestData.passengerOrderId)
    } else {
        val hasGrowthPointsBonusTag =
            uri.getQueryParameter("hasGrowthPointsBonusTag")?.lowercase(Locale.ROOT)
        val hasContributionScoreBonusTag =
            uri.getQueryParameter("hasContributionScoreBonusTag")?.lowercase(Locale.ROOT)

        HelloRouter.build(activity, "/hitch_driver_pre_detail").putExtras(Bundle().also {
            if (hasGrowthPointsBonusTag != null) {
                it.putBoolean(
                    "key_has_growth_points_bonus_tag",
                    "true" == hasGrowthPointsBonusTag,
                )
            }
            if (hasContributionScoreBonusTag != null) {
                it.putBoolean(
                    "key_has_contribution_score_bonus_tag",
                    "true" == hasContributionScoreBonusTag,
                )
            }
            it.putString("key_passenger_order_id", requestData.passengerOrderId)
            it.putString("key_line_id", requestData.lineId)

            // Maps the web source code to the native one: 72 becomes 224 and 64 becomes 216, and
            // any other value passes through. A null fromType falls back to 10.
            val fromValue = requestData.fromType?.run {
                when {
                    72 == this -> 224
                    64 == this -> 216
                    else -> this
                }
            } ?: 10
            it.putInt(
                "key_from", fromValue
            )
            requestData.productCodes?.let { p ->
                it.putIntegerArrayList("key_product_codes", ArrayList(p))
            }
            it.putString("key_ext", requestData.ext)
            it.putString("key_hitch_percent", requestData.hitchPercent)
            it.putString("key_start_distance_common", requestData.startDistance)
            it.putString("key_end_distance_common", requestData.endDistance)
            uri.getQueryParameter("driverOrderId")?.let { driverOrderId ->
                it.putString("key_driver_order_id", driverOrderId)
            }
            // A non-numeric extraDistance or extraDuration, such as "12km", fails toLongOrNull and
            // is left out of the Bundle.
            uri.getQueryParameter("extraDistance")?.toLongOrNull()?.let { distance ->
                it.putLong("key_extra_distance", distance)
            }
            uri.getQueryParameter("extraDuration")?.toLongOrNull()?.let { distance ->
                it.putLong("key_extra_duration", distance)
            }
            uri.getQueryParameter("historyJourneyDriverOrderId")?.let { historyJourneyDriverOrderId ->
                it.putString(
                    "key_history_driver_order_id",
                    historyJourneyDriverOrderId,
                )
            }
            uri.getQueryParameter("routeStrategyId")?.let { routeStrategyId ->
                it.putString(
                    "key_route_strategy_id",
                    routeStrategyId,
                )
            }
            uri.getQueryParameter("imMsgId")?.let { imMsgId ->
                it.putString("key_from_im_invite_message_id", imMsgId)
            }
            // A crossCity value that is present but not an integer is stored as -1, not skipped.
            uri.getQueryParameter("crossCity")?.let { crossCity ->
                it.putInt("key_is_cross_city", crossCity.toIntOrDefault(-1))
            }
            // The session id comes from the final check result, which is the one sent to JS.
            it.putString("key_pre_driver_session_id", finallyData.sessionId)
        }).start()
    }
}
