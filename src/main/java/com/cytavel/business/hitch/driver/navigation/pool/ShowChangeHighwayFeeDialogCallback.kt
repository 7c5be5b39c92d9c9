/*
 * Callback that wraps the received driver order detail in a CheckHighwayFeeQEDialogShow action and
 * submits it to the fragment's driver CTI view model.
 */
package com.cytavel.business.hitch.driver.navigation.pool

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.action.HitchOrderDetailDriverCTIUIAction

internal class ShowChangeHighwayFeeDialogCallback(private val fragment: PoolNaviFragment) : (DriverOrderDetail) -> Unit {

    override operator fun invoke(it: DriverOrderDetail) {
        fragment.driverCtiViewModel().submitAction(HitchOrderDetailDriverCTIUIAction.CheckHighwayFeeQEDialogShow(it))
    }
}
