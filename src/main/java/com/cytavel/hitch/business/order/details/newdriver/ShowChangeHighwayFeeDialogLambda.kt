/*
 * Function object that passes the order detail it receives to the fragment's view model as a
 * CheckHighwayFeeQEDialogShow action and does nothing else.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.action.HitchOrderDetailDriverCTIUIAction

class ShowChangeHighwayFeeDialogLambda(private val fragment: HitchDriverMapOrderDetailFragment) :
    ((DriverOrderDetail) -> Unit) {
    override fun invoke(it: DriverOrderDetail) {
        fragment.vm.submitAction(HitchOrderDetailDriverCTIUIAction.CheckHighwayFeeQEDialogShow(it))
    }

}
