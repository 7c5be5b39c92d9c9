/*
 * Handles the peer dialog's confirm click. It maps the selection to a peer status and submits one
 * action to the fragment's view model.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverAfterPeerResponse
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPeerDialog
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.action.HitchOrderDetailDriverCTIUIAction

class PeerSureListener(private val response: HitchDriverAfterPeerResponse, private val fragment: HitchDriverMapOrderDetailFragment) : HitchPeerDialog.ISureListener {
    override fun onClick(select: Int) {
        if (select < 0){
            return
        }
        // Example: select 0 gives peerStatus 2, and any positive select gives 1.
        val peerStatus = if (select == 0) 2 else 1
        // Scene 2 sends GoStartPlace with that status. A null scene or any other scene only
        // submits ModifyPeerStatus.
        if (response.scene != null && response.scene == 2) {
            fragment.vm.submitAction(
                HitchOrderDetailDriverCTIUIAction.GoStartPlace(false, peerStatus, 1, null)
            )
        } else {
            fragment.vm.submitAction(HitchOrderDetailDriverCTIUIAction.ModifyPeerStatus(peerStatus))
        }
    }
}
