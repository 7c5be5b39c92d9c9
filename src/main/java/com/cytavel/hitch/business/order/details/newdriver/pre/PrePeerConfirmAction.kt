/*
 * Confirm callback for a pre-order peer prompt: it records the OK click in a shared flag, logs the
 * click with the journey GUID, then either hands the response back to the activity or submits an
 * order confirmation.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverPrePeerResponse
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.networking.http.core.HiResponse
import kotlin.jvm.internal.Ref

class PrePeerConfirmAction(
    private val isClickOkDismiss: Ref.BooleanRef,
    private val paxJourneyGuid: String,
    private val response: HiResponse<HitchDriverPrePeerResponse>,
    private val activity: HitchDriverPreOrderDetailActivity,
    private val peerStatus: Int?
) : () -> Unit {
    override fun invoke() {
        // Written through a shared Ref so the code that created this action can read afterwards
        // that the OK path ran.
        isClickOkDismiss.element = true
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_RECEIVE_CONFIRM_FLOAT,
            hashMapOf(
                "pax_journey_guid" to paxJourneyGuid,
                "buttonname" to "1"
            )
        )
        // Only dialogType 1 with peer dialog info present goes back to handleResponse; every other
        // response confirms the order directly.
        if (response.data?.dialogType == 1 && response.data?.peerDialogInfo != null) {
            activity.handleResponse(response, peerStatus, paxJourneyGuid)
            return
        }
        activity.consoleVM.submitAction(HitchDriverPreUIAction.ConfirmOrder(true))
    }
}
