package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.model.complain.model.entity.ComplainTagInfo
import com.cytavel.hitch.business.order.complain.dialog.HitchPreOrderComplaintDialog

class HitchMatchDriverMoreHelpCallback(
    private val activity: HitchMatchDriverActivity,
    private val position: Int
) : HitchPreOrderComplaintDialog.Callback {
    /**
     * Does nothing when no reason is chosen or the adapter has no order at this position.
     */
    override fun onReasonSelected(tagInfo: ComplainTagInfo?) {
        tagInfo ?: return
        val hitchMatchDriverInfo = activity.orderAdapter.getOrderInfo(position) ?: return
        activity.presenterImpl.confirmComplain(tagInfo, hitchMatchDriverInfo)
    }
}
