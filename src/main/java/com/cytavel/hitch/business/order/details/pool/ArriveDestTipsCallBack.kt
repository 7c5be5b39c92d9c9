/*
 * Handles the two buttons of the arrive-destination tips dialog for one passenger journey. The
 * right button starts the fragment's arrive-destination request, and the left button runs only the
 * optional fail callback. Both buttons log a click event with the same params map.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverArriveDestTipsDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class ArriveDestTipsCallBack internal constructor(
    private val fragment: HitchDriverPoolAfterOrderDetailFragment,
    private val pax: DriverPaxJourney,
    private val successCallback: () -> Unit,
    private val failCallback: (() -> Unit)?,
    private val ubtParams: HashMap<String, String>
) : HitchDriverArriveDestTipsDialog.ArriveDestCallBack {

    override fun onRightClick() {
        fragment.arriveDestPlace(pax, successCallback, failCallback)
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_READY_TO_REACH_END,
            params = ubtParams
        )
    }

    override fun onLeftClick() {
        // With a null fail callback, the left click only logs the event.
        failCallback?.invoke()
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_NOT_YET_REACH_END,
            params = ubtParams
        )
    }
}
