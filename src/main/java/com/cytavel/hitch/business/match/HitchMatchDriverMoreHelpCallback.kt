/*
 * Complaint dialog callback bound to one list position. When a reason is picked, it looks up that
 * position's order in the activity adapter and submits the complaint through the presenter.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.model.complain.model.entity.ComplainTagInfo
import com.cytavel.hitch.business.order.complain.dialog.HitchPreOrderComplaintDialog

class HitchMatchDriverMoreHelpCallback(
    private val activity: HitchMatchDriverActivity,
    private val position: Int
) : HitchPreOrderComplaintDialog.Callback {
    /**
     * Does nothing when the adapter has no order at this position.
     */
    override fun onReasonSelected(tagInfo: ComplainTagInfo) {
        val hitchMatchDriverInfo = activity.orderAdapter.getOrderInfo(position) ?: return
        // The position is fixed at construction, so if the list changes first, the order read is
        // whatever sits at that index.
        activity.presenter.confirmComplain(tagInfo, hitchMatchDriverInfo)
    }
}
