/*
 * Confirm-button callback for the receive-order float. It sets the shared flag passed in by its
 * creator and logs the confirm click with the matched journey id. It then either shows the peer
 * dialog built from the captured pre-peer response or refreshes the peer state directly.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverPrePeerResponse
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.networking.http.core.HiResponse
import kotlin.jvm.internal.Ref

/**
 * 点击弹框确认
 */
private class ConfirmOrderPeerAction(
    private val isClickOkDismiss: Ref.BooleanRef,
    private val fragment: HitchDriverOrderDetailPreFragment,
    private val response: HiResponse<HitchDriverPrePeerResponse>
) : () -> Unit {

    override fun invoke() {
        // The flag is a Ref.BooleanRef, so anyone holding the same reference sees this write after
        // invoke returns.
        isClickOkDismiss.element = true
        val clickEvent = HitchClickUbtLogValues.CLICK_HITCH_RECEIVE_CONFIRM_FLOAT
        HitchUbt.trackClickHash(
            clickEvent,
            hashMapOf(
                "pax_journey_guid" to fragment.presenter.getDriverMatchInfo()?.matchOrder?.journeyId.toString(),
                "buttonname" to "1"
            )
        )
        val data =
            response.data
        // Only dialogType 1 with a non-null peerDialogInfo shows the dialog; null data goes to the
        // refresh branch.
        if (data?.dialogType == 1 && data.peerDialogInfo != null) {
            fragment.showPeerDialog(
                response
            )
            val exposeEvent = HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_PEER_FLOAT
            HitchUbt.trackExposeHash(
                exposeEvent,
                hashMapOf(
                    "updatePeerStatus" to "1",
                    "pax_journey_guid" to fragment.presenter.getDriverMatchInfo()?.matchOrder?.journeyId.toString(),
                    "order_status" to "10"
                )
            )
        } else {
            fragment.refreshPeerState(
                true
            )
        }
    }
}
