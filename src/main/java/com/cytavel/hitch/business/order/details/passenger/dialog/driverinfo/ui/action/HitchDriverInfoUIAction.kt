/*
 * Declares a closed set of two data-free UI actions as singletons, so a when over them can be
 * exhaustive.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.ui.action

import com.cytavel.mvi.core.UIAction

sealed class HitchDriverInfoUIAction : UIAction {

    /**
     * 投诉
     */
    object ActionComplaints : HitchDriverInfoUIAction()

    /**
     * 拉黑
     */
    object ActionBlock : HitchDriverInfoUIAction()
}
