/*
 * Handles a tap on a recommended passenger order shown on an itinerary card. It logs the click,
 * asks HitchDriverRepo to check the recommendation, and then either opens the match and detail
 * screens or shows the server message. The user id is read from DBAccessor on the IO dispatcher
 * before the request is sent. On success, and on response codes 411 or 412, the recommendation is
 * cleared from both the info object and the card view.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitchplatform.utils.showToast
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

internal suspend fun HitchDriverAuthSuccessFragmentV1.onRecommendPaxOrderClick(
    reCommendPaxOrder: ReCommendPaxOrder,
    info: HitchDriverOrderInProgressInfo,
    view: HMUIItineraryCardView
) {

    HitchUbt.trackClick(
        HitchClickUbtLogValues.CLICK_HITCH_RECOMMEND_ORDER_PENDING_JOURNEY,
        "value" to reCommendPaxOrder.hitchRate.toString(),
        "user_new_id" to (DBAccessor.getInstance().getUserInfo().getUserNewId() ?: "")
    )
    showLoading()
    val request = HitchCheckReCommendPaxOrderRequest()
    request.driverOrderId = reCommendPaxOrder.driverJourneyGuid
    request.passengerOrderId = reCommendPaxOrder.passengerJourneyGuid
    val number = withContext(Dispatchers.IO) {
        DBAccessor.getInstance().getUserInfo().getUserNewId()
    }
    // A missing user id is sent as an empty string rather than null.
    request.userNewId = number ?: ""
    request.syncId = reCommendPaxOrder.syncId
    val response = HitchDriverRepo.checkReCommendPaxOrder(request)
    hideLoading()
    if (response.isSuccess) {
        info.reCommendPaxOrder = null
        view.removeRecommendView()
        // The recommendation is cleared before this check, so with no activity the card still
        // updates but no screen opens.
        val activity = this.activity ?: return

        HitchMatchDriverActivity.startTempMatch(
            activity
            , info.driverJourneyGuid
            , false
            , 0
            , true
            , if (pageSource == 6) "1" else "2"
        )
        orderInProgressVM.onJourneyClicked(info.driverJourneyGuid)
        // The detail screen is opened through HitchSchemeActivity, using a carpool URI built from
        // the recommendation's two journey ids and its hitch rate.
        val hitchIntent = Intent(activity, HitchSchemeActivity::class.java)
        hitchIntent.data = Uri.parse(
            "carpool://carpool.example/hitch_details?" +
                    "passengerOrderId=" + reCommendPaxOrder.passengerJourneyGuid +
                    "&driverOrderId=" + reCommendPaxOrder.driverJourneyGuid +
                    "&hitchPercent=" + reCommendPaxOrder.hitchRate +
                    "&from=60"
        )
        startActivity(hitchIntent)

    } else {
        // A toast appears only when the message is neither null nor empty.
        response.msg?.takeIf { !TextUtils.isEmpty(it) }?.let { context.showToast(it) }
        if (411 == response.code || 412 == response.code) {
            info.reCommendPaxOrder = null
            view.removeRecommendView()
        }

    }
}
