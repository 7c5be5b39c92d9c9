/*
 * Handles the confirm button of the peer dialog. It maps the chosen option to a peer status, logs
 * a click event with journey and order fields, then hands the status to the fragment's presenter.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverAfterPeerResponse
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPeerDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues

class PeerDialogSureListener(private val updatePeerStatus: String, private val fragment: HitchDriverOrderDetailAfterFragment, private val response: HitchDriverAfterPeerResponse) : HitchPeerDialog.ISureListener{
    override fun onClick(select: Int) {
        // A negative selection does nothing: no log and no presenter call.
        if (select >= 0) {
            // Option 0 maps to status 2 and any other non-negative option to 1, so selecting 1
            // sends 1.
            val peerStatus = if(select == 0){
                2
            } else {
                1
            }
            //同行弹窗点击埋点
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIVER_PEER_FLOAT, hashMapOf<String, String>(
                "updatePeerStatus" to updatePeerStatus)
                    .also {
                        // If the fragment has no journey, toString turns the null guid or order
                        // status into the text "null".
                        val paxJourney =
                            fragment.getPaxJourney()
                        it["pax_journey_guid"] =
                                paxJourney?.passengerJourneyGuid
                                    .toString()
                    }.also {
                        val paxJourney =
                            fragment.getPaxJourney()
                        it["order_status"] =
                                paxJourney?.orderStatus.toString()
                    }.also {
                        it["peerStatus"] =
                            peerStatus.toString()
                    })
            // Scene 2 sends the status through goStartPlace, and every other scene only updates
            // the status.
            if(response.scene == 2){
                fragment.presenter.goStartPlace(peerStatus = peerStatus)
            }else{
                fragment.presenter.modifyPeerStatus(peerStatus)
            }
        }
    }
}
