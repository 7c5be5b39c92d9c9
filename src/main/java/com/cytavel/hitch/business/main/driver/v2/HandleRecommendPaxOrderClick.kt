/*
 * Handles a tap on the recommended passenger order attached to an in-progress driver journey. It
 * logs the click, then asks HitchDriverRepo to check the recommendation, sending both journey
 * guids, the sync id and the user id. On success the recommendation is cleared from info and from
 * the card. It then starts the temporary match screen for the driver journey, marks the journey
 * clicked in the view model and opens the order details through HitchSchemeActivity with a
 * deep-link URI. On failure any server message is toasted, and for the two codes checked the
 * recommendation is removed as well.
 */
package com.cytavel.hitch.business.main.driver.v2

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.driver.model.api.HitchCheckReCommendPaxOrderRequest
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverOrderInProgressInfo
import com.cytavel.hitch.business.main.driver.model.entity.ReCommendPaxOrder
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.scheme.HitchSchemeActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicle.ui.widget.HMUIItineraryCardView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HitchDriverAuthSuccessFragmentV2.handleRecommendPaxOrderClick(
    order: ReCommendPaxOrder,
    info: HitchDriverOrderInProgressInfo,
    view: HMUIItineraryCardView
) {
    HitchUbt.trackClick(
        HitchClickUbtLogValues.CLICK_HITCH_RECOMMEND_ORDER_PENDING_JOURNEY,
        "value" to order.hitchRate.toString(), "user_new_id" to (DBAccessor.getInstance().getUserDBAccessor().getUserNewId() ?: "")
    )
    showLoading()
    val request = HitchCheckReCommendPaxOrderRequest()
    request.driverOrderId = order.driverJourneyGuid
    request.passengerOrderId = order.passengerJourneyGuid
    // The user id read runs on Dispatchers.IO because it goes through the database accessor. A
    // null id is sent as an empty string.
    request.userNewId = withContext<String>(Dispatchers.IO) { DBAccessor.getInstance().getUserDBAccessor().getUserNewId() ?: "" }
    request.syncId = order.syncId
    val result = HitchDriverRepo.checkReCommendPaxOrder(request)
    hideLoading()
    if (result.isSuccess) {
        // Clearing the field and removing the view together keeps the in-progress data and the
        // card in step.
        info.reCommendPaxOrder = null
        view.removeRecommendView()
        activity?.let { hostActivity ->
            HitchMatchDriverActivity.startTempMatch(
                hostActivity,
                info.driverJourneyGuid,
                false,
                0,
                true,
                if (entrance == 6) "1" else "2",
                false,
                false
            )
            orderInProgressVm.onJourneyClicked(info.driverJourneyGuid)
            // hitchRate is passed as hitchPercent, so a rate of 85 ends the URI with
            // &hitchPercent=85&from=60.
            val data = Uri.parse(
                ("rideapp://rideapp.example/hitch_details?" + "passengerOrderId=" + order.passengerJourneyGuid + "&driverOrderId=" + order.driverJourneyGuid + "&hitchPercent=" + order.hitchRate) + "&from=60"
            )
            val schemeIntent = Intent(hostActivity, HitchSchemeActivity::class.java)
            schemeIntent.data = data
            startActivity(schemeIntent)
        }
    } else {
        // A null or empty message is not toasted, but the code check below still runs.
        if (!TextUtils.isEmpty(result.msg)) {
            toastMessage(result.msg)
        }
        // the recommended order is no longer available
        if (result.code == 411 || result.code == 412) {
            info.reCommendPaxOrder = null
            view.removeRecommendView()
        }
    }
}
