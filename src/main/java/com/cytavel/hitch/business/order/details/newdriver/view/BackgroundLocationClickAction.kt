/*
 * Handles a click on the driver order detail's main button. It shows the background location
 * dialog through the view's callback when that is needed, and otherwise routes the click by order
 * state to one callback method.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.model.details.model.entity.PType
import com.cytavel.vehicle.permission.VehiclePermissionDelegate

internal class BackgroundLocationClickAction(private val view: HitchDriverOrderDetailView) : Function0<Unit> {
    override fun invoke() {
        // The int is stored per passengerGuid, and P_CHECK_NOT's pop type is the default. So a
        // guid with no stored value never shows the dialog. Showing it also needs background
        // location permission to be missing.
        if (HitchSPConfig.instance.getSpHandle(view.context).getInt(view.passengerGuid, PType.P_CHECK_NOT.permissionsPopType) != PType.P_CHECK_NOT.permissionsPopType
                && !VehiclePermissionDelegate.hasBackgroundLocationPermission(view.context)) {
            view.callBack?.showBackgroundLocationDialog()
        } else {
            buttonClickBlock(view)
        }
    }


    // Dispatches the main button action according to the current order state
    private fun buttonClickBlock(view: HitchDriverOrderDetailView) {
        // States other than 20, 30, 40 and 50 do nothing. States 40 and 50 share arriveDest.
        when (view.orderState) {
            20 -> {
                if (HitchABTestManager.checkGreyResult("hitch.driver.depart")) {
                    view.callBack?.goStartPlace()
                }
            }
            30 -> {
                view.callBack?.goOrArriveStart()
            }
            40 -> {
                view.callBack?.arriveDest()
            }
            50 -> {
                view.callBack?.arriveDest()
            }
        }
    }

}
