/*
 * Confirm listener for the peer-status dialog: it turns the selected index into a status value and
 * logs it with the current journey. It then asks the presenter to change the status, using the
 * scene-based call when the response scene is 2.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverAfterPeerResponse
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPeerDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class PeerStatusSureListener(
    private val peerStatusText: String,
    private val fragment: HitchDriverOrderDetailAfterFragment,
    private val response: HitchDriverAfterPeerResponse
) : HitchPeerDialog.ISureListener {

    /**
     * @param select 为负时不处理；0 对应状态 2，其余对应状态 1
     */
    override fun onClick(select: Int) {
        if (select < 0) {
            return
        }
        // For example, select 0 sends status 2, and select 1 or 3 sends status 1.
        val modifyStatus = when (select) {
            0 -> 2
            else -> 1
        }

        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_DRIVER_PEER_FLOAT,
            hashMapOf(
                "updatePeerStatus" to peerStatusText,
                "pax_journey_guid" to "${fragment.currentPaxJourney()?.passengerJourneyGuid}",
                "order_status" to "${fragment.currentPaxJourney()?.orderStatus}",
                "peerStatus" to "$modifyStatus"
            )
        )
        if (response.scene != 2) {
            fragment.presenter.modifyPeerStatus(modifyStatus)
        } else {
            fragment.presenter.modifyPeerStatusByScene(peerStatus = modifyStatus)
        }
    }

}
